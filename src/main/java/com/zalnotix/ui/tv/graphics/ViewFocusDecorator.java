/*
 * Contract for decorators that draw a focus frame: drawing, alpha, the drawn area, and mapping a
 * rect to align with into the frame rect. The nine-patch decorator grows that rect by its padding.
 */
package com.zalnotix.ui.tv.graphics;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 实现该类以提供焦点的装饰器
 * 实现者需要提供绘制能力，和提供周围填充的矫正
 */
public interface ViewFocusDecorator {

    /**
     * 绘制焦点框
     */
    void draw(Canvas c);

    /**
     * The nine-patch decorator passes alpha to its drawable, while the shape decorator leaves it
     * unchanged.
     */
    void setAlpha(int alpha);

    /**
     * 用来获取图形的范围
     * @return 图形的范围
     */
    Rect getDrawingBounds();

    /**
     * 获取该图形最终的对齐矩形（例如9PatchDrawable 需要外扩一定的坐标）
     */
    Rect getFrameBounds(Rect alignRect);
}
