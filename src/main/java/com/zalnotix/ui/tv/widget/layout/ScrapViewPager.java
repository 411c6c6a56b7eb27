package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;

import com.zalnotix.tvlayout.TvViewPager;

/**
 * ViewPager of the home pages (each page a scrolling ScrapLayout); pages are scaled as they are
 * added, as in TvViewPager. D-pad keys move the focus within the page only: the pages follow the tab
 * bar (MainActivity.setCurrentPage), so a key at the end of a row leaves the page as it is.
 */
public class ScrapViewPager extends TvViewPager {

    public ScrapViewPager(Context context) {
        super(context);
    }

    public ScrapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean arrowScroll(int direction) {
        View focused = findFocus();
        View next = FocusFinder.getInstance().findNextFocus(this, focused == this ? null : focused, direction);
        return next == null || next.requestFocus();
    }
}
