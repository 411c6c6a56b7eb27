/*
 * A ViewPager that scales each child through TvLayoutScaler.scaleView before the normal addView.
 * The constructors only forward.
 */
package com.zalnotix.tvlayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TvViewPager extends ViewPager {

    public TvViewPager(Context context) {
        super(context);
    }

    public TvViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Scaling changes the passed params in place before attaching the child.
        TvLayoutScaler.scaleView(child, params);
        super.addView(child, index, params);
    }
}
