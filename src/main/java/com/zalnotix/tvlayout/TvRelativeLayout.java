/*
 * A RelativeLayout that runs each child through TvLayoutScaler.scaleView with the global factors
 * before the normal addView. The constructors only forward.
 */
package com.zalnotix.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class TvRelativeLayout extends RelativeLayout {

    public TvRelativeLayout(Context context) {
        super(context);
    }

    public TvRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Margins used for relative placement are scaled before the child is attached.
        TvLayoutScaler.scaleView(child, params);
        super.addView(child, index, params);
    }
}
