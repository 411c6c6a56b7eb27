/*
 * Paints its background from its own GradientDrawable, which setBackgroundColor recolours, instead
 * of the view's standard background; the drawable is resized to the full view on every layout and
 * drawn first in onDraw.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.ui.tv.view.NavBar;

public abstract class CustomBgFrameLayout extends TvFrameLayout implements NavBar {

    private GradientDrawable mBackground;

    public CustomBgFrameLayout(Context context) {
        super(context);
        init();
    }

    public CustomBgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomBgFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // ViewGroups skip onDraw unless this flag is cleared, and the background would then never
        // be painted.
        setWillNotDraw(false);
        mBackground = new GradientDrawable();
    }

    @Override
    public void setBackgroundColor(int color) {
        // super is not called, so the View's own background stays unchanged; only the gradient's
        // colour changes.
        mBackground.setColor(color);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mBackground.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBackground.draw(canvas);
        super.onDraw(canvas);
    }
}
