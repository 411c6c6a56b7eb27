/*
 * A LinearLayout that scales each child through TvLayoutScaler.scaleView with the global factors,
 * then attaches it the usual way. The constructors only forward to LinearLayout.
 */
package com.zalnotix.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Tv Linear Layout, which can auto scale inner view
 */
public class TvLinearLayout extends LinearLayout {
    public TvLinearLayout(Context context) {
        super(context);
    }

    public TvLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Scaling comes first so the child is attached with the adjusted params.
        TvLayoutScaler.scaleView(child, params);
        super.addView(child, index, params);
    }
}
