package com.zalnotix.ui.tv.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lordara.tvlayout.LayoutRadio;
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
     * Every width is multiplied by LayoutRadio.RADIO_AVERAGE and truncated before reaching ArcProgressBar, so a width
     * that was already multiplied would be multiplied twice.
     */
    @Override
    public void setArcWidth(int arcWidth) {
        super.setArcWidth((int) (arcWidth * LayoutRadio.RADIO_AVERAGE));
    }

}
