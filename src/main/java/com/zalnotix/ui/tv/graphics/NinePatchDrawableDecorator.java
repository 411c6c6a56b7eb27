/*
 * A focus decorator backed by a Drawable, usually a nine-patch. It reads the drawable's padding
 * once at construction. getFrameBounds grows a target rect outward by that padding, so the
 * drawable's visible content lines up with the target. draw and getDrawingBounds use the
 * drawable's own bounds, which start as an empty rect here.
 */
package com.zalnotix.ui.tv.graphics;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class NinePatchDrawableDecorator implements ViewFocusDecorator {

    Drawable drawable;
    /**
     * Nine-patch padding, read once at construction.
     */
    Rect mDrawablePaddingRect = new Rect();

    public NinePatchDrawableDecorator(Drawable drawable) {
        this.drawable = drawable;
        adjustCoordinate();
    }

    private void adjustCoordinate() {
        if (null != drawable) {
            // Starts with empty bounds; the padding read next does not depend on bounds.
            drawable.setBounds(0, 0, 0, 0);
            drawable.getPadding(mDrawablePaddingRect);
            drawable.invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        drawable.invalidateSelf();
    }

    @Override
    public Rect getDrawingBounds() {
        // Returns the drawable's bounds rect, empty until bounds are set on the drawable.
        return drawable.getBounds();
    }

    @Override
    public Rect getFrameBounds(Rect alignRect) {
        // Mutates and returns the caller's rect. Example: padding left 10 turns left 100 into 90,
        // and padding right 10 turns right 200 into 210.
        alignRect.left -= mDrawablePaddingRect.left;
        alignRect.top -= mDrawablePaddingRect.top;
        alignRect.right += mDrawablePaddingRect.right;
        alignRect.bottom += mDrawablePaddingRect.bottom;
        return alignRect;
    }
}
