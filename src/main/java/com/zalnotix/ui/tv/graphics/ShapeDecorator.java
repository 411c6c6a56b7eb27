/*
 * A focus decorator that fills a rectangle with one anti-aliased colour. Both bounds getters
 * return the same mTempRect instance, and getFrameBounds ignores its argument. A caller that
 * writes coordinates into the returned rect therefore sets what draw fills; until then the rect is
 * empty.
 */
package com.zalnotix.ui.tv.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ShapeDecorator implements ViewFocusDecorator {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty at first.
     */
    Rect mTempRect = new Rect();

    public ShapeDecorator(int color) {
        paint.setColor(color);
    }

    @Override
    public Rect getDrawingBounds() {
        return mTempRect;
    }

    @Override
    public Rect getFrameBounds(Rect alignRect) {
        return mTempRect;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(mTempRect,paint);
    }
}
