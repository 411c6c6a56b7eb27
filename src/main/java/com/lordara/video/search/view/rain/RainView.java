/*
 * Shows the rain from RainEngine over this view's area, redrawing on every frame.
 */
package com.lordara.video.search.view.rain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下雨控件
 */

public class RainView extends View {

    private RainEngine engine = new RainEngine();

    public RainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RainView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The engine's size comes from layout, so setDropBitmap must wait until layout has given
        // at least 3 by 3 pixels.
        engine.setSize(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        engine.drawDrops(canvas);
        // Requests the next frame unconditionally, so the view keeps redrawing even after the rain
        // has stopped.
        postInvalidate();
    }

    public void setDropBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            engine.createDrops(bitmap);
            engine.start();
        }
    }
}
