package com.lordara.ui.widget.flow;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Supplies and draws the focus rectangle of a ViewFocusDrawer.
 */
public interface ViewFocusDecorator2 {

    /**
     * 重绘焦点区域
     * @param canvas 画布
     */
    void drawFocus(Canvas canvas);

    /**
     * 获取目标区域
     * @return 焦点目标位置
     */
    Rect getFocusRect();
}
