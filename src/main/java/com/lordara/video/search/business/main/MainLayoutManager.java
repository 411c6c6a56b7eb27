package com.lordara.video.search.business.main;

import android.content.Context;
import android.support.v7.widget.KLinearLayoutManager;

/**
 * Layout manager of the home page rows: a KLinearLayoutManager, which keeps the focused row in
 * the middle and reports focus rects, scroll state and the end of the list to its listener.
 */
public class MainLayoutManager extends KLinearLayoutManager {

    public MainLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
