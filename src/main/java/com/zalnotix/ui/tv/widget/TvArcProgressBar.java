package com.zalnotix.ui.tv.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zalnotix.tvlayout.b;
import com.zalnotix.ui.base.widget.ArcProgressBar;

public class TvArcProgressBar extends ArcProgressBar {
    public TvArcProgressBar(Context context) {
        super(context);
    }

    public TvArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every width is multiplied by b.g and truncated before reaching ArcProgressBar, so a width
     * that was already multiplied would be multiplied twice.
     */
    @Override
    public void setArcWidth(int arcWidth) {
        super.setArcWidth((int) (arcWidth * b.g));
    }

}
