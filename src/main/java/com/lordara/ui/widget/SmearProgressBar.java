package com.lordara.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zalnotix.ui.tv.widget.TvArcProgressBar;

/**
 * Indeterminate loading spinner of the dialogs and install screens: the scaled rotating arc of
 * TvArcProgressBar.
 */
public class SmearProgressBar extends TvArcProgressBar {

    public SmearProgressBar(Context context) {
        super(context);
    }

    public SmearProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmearProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
