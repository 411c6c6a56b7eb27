/*
 * A ListView that scales each child added through this addView with TvLayoutScaler.scaleView
 * before attaching it. The constructors only forward to ListView.
 */
package com.zalnotix.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Tv List View, which can auto scale inner view
 */
public class TvListView extends ListView {

    public TvListView(Context context) {
        super(context);
    }

    public TvListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Params are changed in place, so passing the same params object again scales them again.
        TvLayoutScaler.scaleView(child, params);
        super.addView(child, index, params);
    }
}
