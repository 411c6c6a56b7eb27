/*
 * Abstract base for the layout managers driven by NRecyclerView, holding state the subclasses
 * share: the adapter position of the first attached child, item gaps, decorated child size, focus
 * position and a pending scroll point. NRecyclerView forwards its focus requests, drawing-order
 * queries and onDraw here. Subclasses customise these through getFocusPosition,
 * onRequestFocusInDescendants and onDraw. A helper recycles off-screen children and keeps
 * mFirstVisiblePosition in step with the children that stay attached.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnotix.ui.tv.view.FocusCallback;

/**
 * 自定义的LayoutManager抽象类
 */

public abstract class NLayoutManager extends RecyclerView.LayoutManager implements ViewFocusCallback {

    private static final int NO_POSITION = -1;
    /**
     * Adapter position of the child at index 0; recycleViewsOutOfBounds moves it forward by the
     * number of children it drops from the front.
     */
    int mFirstVisiblePosition;
    RecyclerView mRecyclerView;
    /**
     * Off by default; while false, getChildDrawingOrder keeps the natural child order.
     */
    boolean childDrawingOrderEnable = false;
    int mFocusPosition = 0;

    int hItemGap;
    int vItemGap;
    int mDecoratedChildWidth;
    int mDecoratedChildHeight;
    Point pendingScrollPoint = new Point();

    public void setChildDrawingOrderEnable(boolean enable) {
        childDrawingOrderEnable = enable;
    }

    public void setMyRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    abstract void setItemGap(int hGap, int vGap);

    abstract void addCallback(FocusCallback callback);

    abstract int getFocusPosition();

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Default answer to NRecyclerView's focus request: false reports that no descendant took
     * focus.
     */
    boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return false;
    }

    /**
     * Maps drawing step i to a child index so the focused child is painted last, on top, and the
     * children after it are drawn in reverse. Example with 5 children and focus at index 1: steps
     * 0..4 give 0, 4, 3, 2, 1. With the flag off, or with no attached view at the focus position,
     * i comes back unchanged.
     */
    final int getChildDrawingOrder(RecyclerView recyclerView, int childCount, int i) {
        View focusedChild = findViewByPosition(getFocusPosition());
        if (focusedChild != null && childDrawingOrderEnable) {
            int focusedChildIndex = recyclerView.indexOfChild(focusedChild);
            if (i >= focusedChildIndex) {
                if (i < childCount - 1) {
                    int order = childCount - 1 - i;
                    return focusedChildIndex + order;
                }
                return focusedChildIndex;
            }
        }

        return i;
    }

    //辅助方法
    final int getPositionByView(View view) {
        // Uses the layout position, which follows the laid-out order even while adapter updates
        // are pending; null gives NO_POSITION.
        return view == null ? NO_POSITION : ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
    }

    //辅助方法
    final void recycleViewsOutOfBounds(RecyclerView.Recycler recycler) {
        // Keeps the run of children from the first to the last one that is focused or overlaps the
        // parent's bounds, with touching edges counting as overlap, and recycles the rest.
        final int childCount = getChildCount();
        final int parentWidth = getWidth();
        final int parentHeight = getHeight();
        int firstChildIndex = 0;
        int lastChildIndex = 0;
        boolean foundFirst = false;
        for (int i = 0; i < childCount; i++) {
            final View v = getChildAt(i);
            if (v.hasFocus() || (getDecoratedRight(v) >= 0 && getDecoratedLeft(v) <= parentWidth
                    && (getDecoratedBottom(v) >= 0 && getDecoratedTop(v) <= parentHeight))) {
                if (!foundFirst) {
                    firstChildIndex = i;
                    foundFirst = true;
                }
                lastChildIndex = i;
            }
        }

        // Trailing children go first, walking down from the end, so the indices of the leading
        // children are still valid for the next loop.
        for (int i = childCount - 1; i > lastChildIndex; i--) {
            removeAndRecycleViewAt(i, recycler);
        }

        // Walking down from firstChildIndex - 1 keeps each index valid as the list shrinks.
        for (int i = firstChildIndex - 1; i >= 0; i--) {
            removeAndRecycleViewAt(i, recycler);
        }

        // Only an empty layout resets the position; otherwise the count of removed leading
        // children, firstChildIndex, shifts it.
        if (getChildCount() == 0) {
            mFirstVisiblePosition = 0;
        } else {
            mFirstVisiblePosition += firstChildIndex;
        }
    }

    /**
     * Empty hook that NRecyclerView calls after its own drawing, so subclasses can paint extra
     * content.
     */
    public void onDraw(Canvas c) {

    }
}
