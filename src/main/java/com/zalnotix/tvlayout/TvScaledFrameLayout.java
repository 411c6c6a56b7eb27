/*
 * A FrameLayout with no behavior of its own beyond offering FrameMarginParams. FrameMarginParams
 * sets width, height, left margin and top margin in one constructor. It does not scale children;
 * TvFrameLayoutCompat adds that.
 */
package com.zalnotix.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout with layout params that carry a left and top margin.
 */
public class TvScaledFrameLayout extends FrameLayout {
    public TvScaledFrameLayout(Context context) {
        super(context);
    }

    public TvScaledFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvScaledFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static class FrameMarginParams extends FrameLayout.LayoutParams {

        /**
         * Right and bottom margins stay 0. For example, new FrameMarginParams(200, 100, 10, 20)
         * gives a 200 by 100 box, 10 from the left and 20 from the top.
         */
        public FrameMarginParams(int width, int height, int left, int top) {
            super(width, height);
            this.leftMargin = left;
            this.topMargin = top;
        }
    }
}
