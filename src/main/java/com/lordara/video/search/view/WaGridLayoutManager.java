/*
 * Extends GridLayoutManager so every overridden call defers to the superclass unchanged. The one
 * addition is a public field that records which child of the RecyclerView held focus each time a
 * child requests focus, so outside code can read it after the request.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class WaGridLayoutManager extends GridLayoutManager {
    /**
     * Null until onRequestChildFocus with a focused View first runs; even after that it is null
     * whenever the parent had no focused child.
     */
    public View focusedChild = null;

    public WaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WaGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Used when the manager is created from layout XML attributes.
     */
    public WaGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Like the two offset overrides and requestChildRectangleOnScreen, this only delegates, so
     * grid behaviour is exactly that of GridLayoutManager.
     */
    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.onFocusSearchFailed(focused, focusDirection, recycler, state);
    }

    @Override
    public void offsetChildrenHorizontal(int value) {
        super.offsetChildrenHorizontal(value);
    }

    @Override
    public void offsetChildrenVertical(int value) {
        super.offsetChildrenVertical(value);
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // Remember the child that held focus in the parent before the request.
        focusedChild = parent.getFocusedChild();
        // The superclass result is returned untouched, so recording focusedChild never changes how
        // the grid reacts to focus.
        return super.onRequestChildFocus(parent, state, child, focused);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
    }
}
