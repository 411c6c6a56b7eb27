package com.lordara.ui.widget.recycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Focus layout manager for FocusRecyclerView: items of equal size (taken from the first item) in
 * lines along the orientation, spanCount items per line (1 here; GridLayoutManager sets more).
 * One extra line is laid out beyond each edge, so D-pad focus search finds the next line; when
 * an item takes focus the list scrolls to show it (see setLayoutFlag). The focused item is drawn
 * last, above its neighbours.
 */
public class LinearLayoutManager extends FocusRecyclerView.FocusLayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final boolean reverseLayout;
    protected int spanCount = 1;

    private FocusRecyclerView recyclerView;
    private int itemWidth;
    private int itemHeight;
    /** Scroll distance along the orientation, in pixels. */
    private int scrollOffset;
    private int focusPosition;
    private int marginX;
    private int marginY;
    private int gravity = Gravity.NO_GRAVITY;
    private int pendingScrollX;
    private int pendingScrollY;
    private boolean layoutFlag = true;
    private boolean focusOnScroll = true;
    private boolean smoothScroll = true;
    private int pendingScrollPosition = RecyclerView.NO_POSITION;
    private int pendingScrollPositionOffset;
    private FocusListener scrollPositionListener;
    private FocusLayoutStateListener layoutStateListener;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * @param orientation   HORIZONTAL (0) or VERTICAL (1)
     * @param reverseLayout kept for the callers' form; lines always run from the start edge
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation == HORIZONTAL ? HORIZONTAL : VERTICAL;
        this.reverseLayout = reverseLayout;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * true (default): the focused line is scrolled to the middle; false: the list scrolls only
     * as far as needed to show the focused item.
     */
    public void setLayoutFlag(boolean layoutFlag) {
        this.layoutFlag = layoutFlag;
    }

    /**
     * Whether the item at the target of scrollToPosition takes focus once laid out (default true).
     */
    public void setFocusOnScroll(boolean focusOnScroll) {
        this.focusOnScroll = focusOnScroll;
    }

    /**
     * Whether moving focus scrolls smoothly (default) or jumps.
     */
    public void setSmoothScrollbarEnabled(boolean enabled) {
        this.smoothScroll = enabled;
    }

    private boolean isVertical() {
        return orientation == VERTICAL;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Measured from the lines it lays out, so a wrap_content list is as tall as its items. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return isVertical();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !isVertical();
    }

    // ---------------------------------------------------------------- layout

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            notifyLayoutFinished();
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        // Every item has the size of the first one.
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(first);
        itemHeight = getDecoratedMeasuredHeight(first);
        detachAndScrapView(first, recycler);

        if (focusPosition >= state.getItemCount()) {
            focusPosition = state.getItemCount() - 1;
        }
        if (pendingScrollPosition != RecyclerView.NO_POSITION) {
            int target = Math.min(pendingScrollPosition, state.getItemCount() - 1);
            scrollOffset = lineOf(target) * lineSize() - pendingScrollPositionOffset;
            if (focusOnScroll) {
                focusPosition = target;
            }
        }
        scrollOffset = clampScroll(scrollOffset, state.getItemCount());
        fill(recycler, state.getItemCount());
        if (pendingScrollPosition != RecyclerView.NO_POSITION) {
            pendingScrollPosition = RecyclerView.NO_POSITION;
            if (focusOnScroll && recyclerView != null && recyclerView.hasFocus()) {
                View target = findViewByPosition(focusPosition);
                if (target != null) {
                    target.requestFocus();
                }
            }
        }
        notifyLayoutFinished();
    }

    private void notifyLayoutFinished() {
        if (layoutStateListener != null) {
            layoutStateListener.onLayoutFinished();
        }
    }

    private int lineOf(int position) {
        return position / spanCount;
    }

    private int lineCount(int itemCount) {
        return (itemCount + spanCount - 1) / spanCount;
    }

    /** Size of one line along the orientation. */
    private int lineSize() {
        return isVertical() ? itemHeight : itemWidth;
    }

    /** Visible length along the orientation, inside the padding. */
    private int extent() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int clampScroll(int offset, int itemCount) {
        int max = Math.max(0, lineCount(itemCount) * lineSize() - extent());
        return Math.max(0, Math.min(offset, max));
    }

    /** Offset along the cross axis that applies the gravity. */
    private int crossStart() {
        if (isVertical()) {
            int free = getWidth() - getPaddingLeft() - getPaddingRight() - spanCount * itemWidth;
            int g = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (free > 0 && g == Gravity.CENTER_HORIZONTAL) return getPaddingLeft() + free / 2;
            if (free > 0 && g == Gravity.RIGHT) return getPaddingLeft() + free;
            return getPaddingLeft();
        }
        int free = getHeight() - getPaddingTop() - getPaddingBottom() - spanCount * itemHeight;
        int g = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (free > 0 && g == Gravity.CENTER_VERTICAL) return getPaddingTop() + free / 2;
        if (free > 0 && g == Gravity.BOTTOM) return getPaddingTop() + free;
        return getPaddingTop();
    }

    /**
     * Recycles children outside the visible lines (plus one line each side) and adds the missing
     * ones, placed at the current scroll offset.
     */
    private void fill(RecyclerView.Recycler recycler, int itemCount) {
        if (lineSize() <= 0) {
            return;
        }
        boolean unbounded = (isVertical() ? getHeightMode() : getWidthMode()) == View.MeasureSpec.UNSPECIFIED;
        int firstLine = unbounded ? 0 : Math.max(0, scrollOffset / lineSize() - 1);
        int lastLine = unbounded ? lineCount(itemCount) - 1
                : Math.min(lineCount(itemCount) - 1, (scrollOffset + extent()) / lineSize() + 1);
        int firstPos = firstLine * spanCount;
        int lastPos = Math.min(itemCount - 1, (lastLine + 1) * spanCount - 1);

        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int pos = getPosition(child);
            if (pos < firstPos || pos > lastPos) {
                removeAndRecycleView(child, recycler);
            }
        }
        int cross = crossStart();
        for (int pos = firstPos; pos <= lastPos; pos++) {
            View view = findViewByPosition(pos);
            if (view == null) {
                view = recycler.getViewForPosition(pos);
                addView(view);
                measureChildWithMargins(view, 0, 0);
            }
            int line = lineOf(pos);
            int col = pos % spanCount;
            int left, top;
            if (isVertical()) {
                left = cross + col * itemWidth;
                top = getPaddingTop() + line * itemHeight - scrollOffset;
            } else {
                left = getPaddingLeft() + line * itemWidth - scrollOffset;
                top = cross + col * itemHeight;
            }
            layoutDecoratedWithMargins(view, left, top, left + itemWidth, top + itemHeight);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return isVertical() ? scrollBy(dy, recycler, state) : 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return isVertical() ? 0 : scrollBy(dx, recycler, state);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        int target = clampScroll(scrollOffset + delta, state.getItemCount());
        int consumed = target - scrollOffset;
        scrollOffset = target;
        fill(recycler, state.getItemCount());
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    /**
     * Scrolls so the line of position starts offset pixels after the start edge.
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        pendingScrollPosition = position;
        pendingScrollPositionOffset = offset;
        requestLayout();
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int findFirstVisibleItemPosition() {
        int min = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isVisible(child)) {
                int pos = getPosition(child);
                if (min == RecyclerView.NO_POSITION || pos < min) min = pos;
            }
        }
        return min;
    }

    public int findLastVisibleItemPosition() {
        int max = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isVisible(child)) {
                max = Math.max(max, getPosition(child));
            }
        }
        return max;
    }

    private boolean isVisible(View child) {
        if (isVertical()) {
            return getDecoratedBottom(child) > getPaddingTop() && getDecoratedTop(child) < getHeight() - getPaddingBottom();
        }
        return getDecoratedRight(child) > getPaddingLeft() && getDecoratedLeft(child) < getWidth() - getPaddingRight();
    }

    // ---------------------------------------------------------------- focus

    @Override
    public void attachRecyclerView(FocusRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void setFocusPosition(int position) {
        this.focusPosition = Math.max(0, position);
    }

    @Override
    public boolean requestFocusInDescendants(RecyclerView parent, int direction, Rect previouslyFocusedRect) {
        View view = findViewByPosition(focusPosition);
        if (view == null && getChildCount() > 0) {
            view = getChildAt(0);
        }
        return view != null && view.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Scrolls the focused item into view (to the middle with the layout flag), and keeps the
     * distance as the pending scroll for the focus frame.
     */
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        focusPosition = getPosition(child);
        int start = isVertical() ? getDecoratedTop(child) - getPaddingTop() : getDecoratedLeft(child) - getPaddingLeft();
        int size = lineSize();
        int delta;
        if (layoutFlag) {
            delta = start - (extent() - size) / 2;
        } else if (start < 0) {
            delta = start;
        } else if (start + size > extent()) {
            delta = start + size - extent();
        } else {
            delta = 0;
        }
        delta = clampScroll(scrollOffset + delta, state.getItemCount()) - scrollOffset;
        pendingScrollX = isVertical() ? 0 : delta;
        pendingScrollY = isVertical() ? delta : 0;
        if (delta != 0) {
            if (smoothScroll) {
                parent.smoothScrollBy(pendingScrollX, pendingScrollY);
            } else {
                parent.scrollBy(pendingScrollX, pendingScrollY);
            }
        }
        if (recyclerView != null) {
            recyclerView.invalidate();
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            pendingScrollX = 0;
            pendingScrollY = 0;
        }
    }

    /**
     * The items show their own focus state; nothing is drawn over them.
     */
    @Override
    public void drawFocus(Canvas c) {
    }

    /**
     * Keys go on to the focused item and RecyclerView's focus search; nothing is kept here.
     */
    @Override
    public void onKeyEvent(KeyEvent event) {
    }

    @Override
    public void setScrollPositionListener(FocusListener listener) {
        this.scrollPositionListener = listener;
    }

    @Override
    public void setFocusLayoutStateListener(FocusLayoutStateListener listener) {
        this.layoutStateListener = listener;
    }

    /**
     * The item decoration of FocusRecyclerView insets every item by these margins; the sizes used
     * here are decorated sizes, so they already hold them.
     */
    @Override
    public void setMargins(int marginX, int marginY) {
        this.marginX = marginX;
        this.marginY = marginY;
        requestLayout();
    }

    /**
     * Places the lines in the cross axis (start, centre or end).
     */
    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    /**
     * Draws the focused child last.
     */
    @Override
    public int getChildDrawingOrder(RecyclerView recyclerView, int childCount, int i) {
        View focused = recyclerView.getFocusedChild();
        int focusedIndex = focused == null ? -1 : recyclerView.indexOfChild(focused);
        if (focusedIndex < 0 || focusedIndex >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return focusedIndex;
        }
        return i >= focusedIndex ? i + 1 : i;
    }

    @Override
    public int getPendingScrollX() {
        return pendingScrollX;
    }

    @Override
    public int getPendingScrollY() {
        return pendingScrollY;
    }
}
