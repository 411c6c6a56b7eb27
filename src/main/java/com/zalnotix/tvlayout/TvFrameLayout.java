/*
 * A FrameLayout that scales every child through TvLayoutScaler.scaleView before the normal
 * addView. Child sizes, margins, padding and text are adjusted to the global screen factors. The
 * constructors only forward to FrameLayout.
 */
package com.zalnotix.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tv Frame Layout, which can auto scale inner view
 */
public class TvFrameLayout extends FrameLayout {
    public TvFrameLayout(Context context) {
        super(context);
    }

    public TvFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Scaling runs before super.addView, so the child is attached with the already scaled
        // params.
        TvLayoutScaler.scaleView(child, params);
        super.addView(child, index, params);
    }
}
