/*
 * A TvViewPager whose executeKeyEvent override always returns false, so this method reports no key
 * as handled.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.zalnotix.tvlayout.TvViewPager;

public class PosterPager extends TvViewPager {

    public PosterPager(Context context) {
        super(context);
    }

    public PosterPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return false;
    }
}
