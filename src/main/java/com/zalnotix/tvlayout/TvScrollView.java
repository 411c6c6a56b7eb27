/*
 * A ScrollView that scales each child through TvLayoutScaler.scaleView with the global factors
 * before attaching it. The constructors only forward.
 */
package com.zalnotix.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class TvScrollView extends ScrollView {


    public TvScrollView(Context context) {
        super(context);
    }

    public TvScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The child is attached with params already scaled in place.
        TvLayoutScaler.scaleView(child, params);
        super.addView(child, index, params);
    }
}
