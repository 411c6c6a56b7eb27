/*
 * Does the same child scaling as TvFrameLayout, but extends TvScaledFrameLayout so
 * FrameMarginParams can be used. Each child goes through TvLayoutScaler.scaleView and then the
 * parent's addView. The constructors only forward.
 */
package com.zalnotix.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tv Frame Layout, which can auto scale inner view
 */
public class TvFrameLayoutCompat extends TvScaledFrameLayout {
    public TvFrameLayoutCompat(Context context) {
        super(context);
    }

    public TvFrameLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvFrameLayoutCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Passed params, such as FrameMarginParams with left and top margins, are scaled in place
        // before the child is attached.
        TvLayoutScaler.scaleView(child, params);
        super.addView(child, index, params);
    }
}
