/*
 * Base class for layout managers driven by NRecyclerView: it holds the shared item size, spacing
 * and position state, recycles children that leave the screen, and computes a child drawing order
 * that draws the focused item last. Subclasses supply the focused position, the pending scroll
 * offset and the drawing-order provider hook.
 */
package com.lordara.ui.cupcake.widget;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class NLayoutManager extends RecyclerView.LayoutManager {


    /**
     * 每一项Item的高度
     */

    int itemHeight;

    /**
     * 每一项Item的宽度
     */

    int itemWidth;

    /**
     * 每一项Item的宽度间距
     */

    int horizontalSpacing;

    /**
     * 每一项Item的高度间距
     */

    int verticalSpacing;

    /**
     * 第一个可视的Item的position
     */

    int firstVisiblePosition;

    /**
     * 拥有焦点的Item的position
     */
    int focusedPosition = 0;


    /**
     * Target of the smooth scrolls and redraws subclasses perform.
     */
    RecyclerView recyclerView;
    /**
     * Reused across focus changes; subclasses write the latest centering distance into y.
     */
    Point pendingScrollOffset = new Point();


    abstract Point getPendingScrollOffset();
    abstract void setChildOrderProvider(ChildDrawingOrderProvider provider);
    boolean requestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return false;
    }
    abstract int getFocusedPosition();

    /**
     * 获取当前的重排列Item，拥有焦点的Item最后绘制
     */
    final int getChildDrawingIndex(RecyclerView recyclerView, int childCount, int position) {
        // Children from the focused one on are drawn in reverse so the focused child comes last:
        // with 5 children and focus at 1, steps 0 to 4 draw children 0, 4, 3, 2, 1.
        View focusedChild = findViewByPosition(getFocusedPosition());
        if (focusedChild != null) {
            int focus = recyclerView.indexOfChild(focusedChild);
            if (position >= focus) {
                if (position < childCount - 1) {
                    return (focus + childCount) - 1 - position;
                }
                position = focus;
            }
        }
        // Without an attached focused child the order is unchanged.
        return position;
    }

    /**
     * 获得View对应的Position
     */
    final int getViewPosition(View view) {
        return view == null ? -1 : ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
    }


    /**
     * 对屏幕无用的Item的回收
     */
    final void recycleOffscreenViews(RecyclerView.Recycler recycler) {
        // Keeps the run from the first to the last child that overlaps the parent or holds focus;
        // children between those two stay even when offscreen.
        int childCount = getChildCount();
        int parentWidth = getWidth();
        int parentHeight = getHeight();
        int firstVisiblePositionInScreen = 0;
        int lastVisiblePositionInScreen = -1;
        boolean hasFoundFirstVisiblePosition = false;
        for (int i = 0; i < childCount; i += 1) {
            View child = getChildAt(i);
            if (child .hasFocus() || (getDecoratedRight(child) >= 0 && getDecoratedLeft(child) <= parentWidth &&
                    getDecoratedBottom(child) >= 0 &&getDecoratedTop(child) <= parentHeight)) {
                if (!hasFoundFirstVisiblePosition) {
                    hasFoundFirstVisiblePosition = true;
                    firstVisiblePositionInScreen = i;
                }
                lastVisiblePositionInScreen = i;
            }
        }

        // The tail goes first so the front indices stay valid; the front is then removed from high
        // to low index for the same reason.
        for (int i = childCount - 1; i > lastVisiblePositionInScreen; i -= 1) {
            removeAndRecycleViewAt(i, recycler);
        }
        for (int i = firstVisiblePositionInScreen - 1; i >= 0; i -= 1) {
            removeAndRecycleViewAt(i, recycler);
        }

        // If no child qualified, the first loop removed every child.
        if (getChildCount() == 0) {
            firstVisiblePosition = 0;
        } else {
            // Each view dropped at the front moves the first visible position on by one, which
            // relies on children being in position order.
            firstVisiblePosition += firstVisiblePositionInScreen;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
