package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class WaGridLayoutManager extends GridLayoutManager {
    /**
     * Null until the four-argument a with a focused View first runs; even after that it is null
     * whenever the parent had no focused child.
     */
    public View focusedChild = null;

    public WaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WaGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public WaGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * These overrides only delegate to GridLayoutManager and add no behaviour of their own.
     */
    @Override
    public View a(View focused, int focusDirection, RecyclerView.m recycler, RecyclerView.r state) {
        return super.a(focused, focusDirection, recycler, state);
    }

    @Override
    public void j(int value) {
        super.j(value);
    }

    @Override
    public void k(int value) {
        super.k(value);
    }

    @Override
    public boolean a(RecyclerView parent, RecyclerView.r state, View child, View focused) {
        // Remember the child that held focus in the parent before the request.
        focusedChild = parent.getFocusedChild();
        return super.a(parent, state, child, focused);
    }

    @Override
    public boolean a(RecyclerView parent, View child, Rect rect, boolean immediate) {
        return super.a(parent, child, rect, immediate);
    }
}
