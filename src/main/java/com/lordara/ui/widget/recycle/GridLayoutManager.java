package com.lordara.ui.widget.recycle;

import android.content.Context;

/**
 * Vertical focus grid: spanCount items per row (see LinearLayoutManager for layout and focus).
 */
public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        this.spanCount = Math.max(1, spanCount);
    }
}
