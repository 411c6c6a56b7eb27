package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.zalnotix.tvlayout.TvViewPager;

/**
 * ViewPager of the home pages (each page a scrolling ScrapLayout); pages are scaled as they are
 * added, as in TvViewPager.
 */
public class ScrapViewPager extends TvViewPager {

    public ScrapViewPager(Context context) {
        super(context);
    }

    public ScrapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
