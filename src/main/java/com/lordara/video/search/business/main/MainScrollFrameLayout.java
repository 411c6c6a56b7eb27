package com.lordara.video.search.business.main;

import android.content.Context;
import android.util.AttributeSet;

import com.lordara.video.search.view.HScrollFrameLayout;

/**
 * Row holder of the history, favourites and topic rows on the home page: a frame layout that
 * scrolls sideways to keep the focused slot in view.
 */
public class MainScrollFrameLayout extends HScrollFrameLayout {

    public MainScrollFrameLayout(Context context) {
        super(context);
    }

    public MainScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
