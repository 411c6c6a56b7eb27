/*
 * Lays out a RecyclerView as a vertically scrolling grid of same-sized cells, spanCount per row,
 * keeping the focused item in view. A full layout measures item 0 once to size every cell. It then
 * decides whether the focused row sits at the top, centre or bottom of the view and places rows
 * from there with layoutGrid. Scrolling shifts the attached children and adds one row at a time
 * with fillUp or fillDown, tracking the top-left child's position in firstVisiblePosition. When a
 * child takes focus, its position goes into focusedPosition and the list smooth-scrolls to centre
 * it.
 */
package com.lordara.ui.cupcake.widget;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class GridLayoutManager extends NLayoutManager {

    /**
     * Cells per row, fixed at 3; every row and position calculation below divides by it.
     */
    private int spanCount = 3;

    // 1 表示纵向
    private int orientation = 1;

    // 0: 顶部锚定, 1: 居中锚定, 2: 底部锚定
    private int anchorType = 0;

    private ChildDrawingOrderProvider childOrderProvider;

    /**
     * Scratch holder: updateAnchorOffset writes anchorOffset and layoutAroundFocus resets it after
     * reading, so no value carries over between layouts.
     */
    AnchorInfo anchor = new AnchorInfo();

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        logDebug("onLayoutChildren getItemCount = " + getItemCount()
                + " state.getItemCount = " + state.getItemCount()
                + " focusPosition = " + focusedPosition);

        // With no items, attached views are only scrapped; initDecoratedSize needs position 0 to
        // exist.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
        } else {
            // Clamps the saved focus into 0..count-1, so focus 12 with 9 items lays out around
            // item 8.
            if(focusedPosition > state.getItemCount() - 1) {
                focusedPosition = state.getItemCount() - 1;
            } else if (focusedPosition < 0) {
                focusedPosition = 0;
            }
            initDecoratedSize(recycler);
            // Scrapping first leaves the child list empty, so layoutGrid adds views in position
            // order and can rebind the scrapped ones.
            detachAndScrapAttachedViews(recycler);
            layoutAroundFocus(recycler, state, focusedPosition);
            updateFirstPosition();
        }
    }

    /**
     * Child index 0 is taken as the top-left cell; the old value stays when nothing is attached.
     */
    private void updateFirstPosition() {
        View view = getChildAt(0);
        if(view != null) {
            firstVisiblePosition = getViewPosition(view);
        }
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // Returning true tells RecyclerView the scroll is already handled, so its default
        // scroll-to-rectangle is skipped.
        focusedPosition = getViewPosition(child);

        scrollToFocus(focusedPosition);
        return true;
    }

    private void scrollToFocus(int position) {
        View view = findViewByPosition(position);
        if(view != null) {
            // Scrolls by the gap between the child's centre and the view's centre. With height
            // 1000, child top 700 and child height 100, 750 - 500 = 250 moves content up 250 px.
            int centerY = getHeight() / 2;
            int halfHeight = view.getHeight() / 2;
            int top = view.getTop();

            top += halfHeight;
            int pendingScrollY = top - centerY;

            if (recyclerView != null) {
                recyclerView.smoothScrollBy(0, pendingScrollY);
            }
            logDebug("onRequestChildFocus pendingScrollY : " + pendingScrollY);
        } else {
            logDebug("scrollToFocusPosition but focused is null.");
        }
    }

    private static final class AnchorInfo {
        int anchorOffset;
        int anchorTop;

        void reset() {
            anchorTop = 0;
            anchorOffset = 0;
        }
    }

    /**
     * Full layout around focusPosition; an out-of-range position leaves the view empty. anchorType
     * picks one of three placements and each branch calls layoutGrid once.
     */
    private void layoutAroundFocus(RecyclerView.Recycler recycler, RecyclerView.State state, int focusPosition) {

        int itemCount = state.getItemCount();

        logDebug("focusPosition = " + focusPosition
                + " itemCount = " + getItemCount());

        if(focusPosition < 0 || focusPosition > itemCount - 1) {
            return;
        }

        // 计算出所需的总高度
        int totalHeight = computeContentHeight(state);
        // 如果计算出的总高度不大于recyclerView height. 直接由上至下布局。
        if(totalHeight <= getHeight()) {
            anchorType = 0;
        } else {
            // Content taller than the view: top anchoring if the focused row's centre is within
            // half a screen of the content top, bottom anchoring if it is within half a screen of
            // the content bottom, centring otherwise.
            int half = getHeight() / 2;

            updateAnchorOffset(focusPosition);

            if(anchor.anchorOffset <= half) {
                anchorType = 0;
            } else {
                if(totalHeight - anchor.anchorOffset <= half) {
                    anchorType = 2;
                } else {
                    anchorType = 1;
                }
            }

            anchor.reset();
        }

        int layoutBottom;
        int layoutTop;
        int layoutItemCount;
        if(anchorType != 0) {
            if (anchorType == 2) {
                // Bottom anchoring counts rows back from the bottom padding, one row pitch at a
                // time, until past 0. With height 1000, padding 0 and pitch 120, nine steps reach
                // -80, giving 9 rows.
                layoutBottom = getHeight() - getPaddingBottom();

                int layoutRangeItemCount = 0;

                for (int i = 0; i < state.getItemCount(); i++) {

                    layoutBottom -= (itemHeight + verticalSpacing);
                    logDebug("anchorType bottom = " + layoutBottom);

                    if (layoutBottom < 0) {
                        layoutRangeItemCount = i + 1;
                        break;
                    }
                }
                logDebug("anchorType layoutRangeItemCount = " + layoutRangeItemCount );

                int totalRangeItemCount = getRowCount(state.getItemCount());
                layoutRangeItemCount = Math.min(layoutRangeItemCount, totalRangeItemCount);

                if (totalRangeItemCount >= layoutRangeItemCount) {
                    // Start of the first of the last layoutRangeItemCount rows; for example, 12
                    // rows with 9 shown gives 3 * 3 = 9.
                    int firstItemPosition = spanCount * (totalRangeItemCount - layoutRangeItemCount);
                    int layoutItems = state.getItemCount() - firstItemPosition;

                    int rowsHeight = itemHeight * layoutRangeItemCount + (layoutRangeItemCount - 1) * verticalSpacing + getPaddingBottom();

                    // The top is chosen so the last row ends at height - paddingBottom. Nine rows
                    // of 100 with spacing 20 measure 1060, so the top is -60 and the last row ends
                    // at -60 + 8 * 120 + 100 = 1000.
                    int remainHeight = getHeight() - rowsHeight;

                    layoutGrid(recycler, firstItemPosition, layoutItems, remainHeight, getPaddingLeft());
                    logDebug("anchorType : " + anchorType
                            + " firstItemPosition : " + firstItemPosition
                            + " layoutItemCount : " + layoutItems
                            + " totalRangeItemCount = " + totalRangeItemCount);
                }
            } else {

                // Centring starts just below the focused row, which straddles the view middle. It
                // counts rows until one passes the bottom edge: height 1000, item 100, spacing 20
                // runs 570, 690, 810, 930, 1050, so offsetRange is 4.
                int layoutBound = getHeight() / 2 + itemHeight / 2 + verticalSpacing;

                int offsetRange = 0;
                for (int i = 0; i < state.getItemCount(); i++) {

                    layoutBound = layoutBound + itemHeight + verticalSpacing;

                    if (layoutBound > getHeight()) {
                        offsetRange = i + 1;
                        break;
                    }
                }
                // Steps back offsetRange rows from the focused row. If that goes below 0, the
                // missing rows are counted in skippedRows and the start moves to row 0. Focus 7
                // gives 6 - 12 = -6, so 2 rows are skipped and the start is 0.
                int firstItemPositionInRow = getRowStart(focusPosition) - spanCount * offsetRange;
                int skippedRows = firstItemPositionInRow < 0 ? -firstItemPositionInRow / spanCount : 0;
                firstItemPositionInRow += spanCount * skippedRows;
                logDebug(" getFirstPositionInRowByPosition(focusPosition) = " + getRowStart(focusPosition));
                int firstItemPositionInFinalRow = getRowStart(getItemCount() - 1);

                int visibleFinalPosition = focusPosition + (offsetRange - 1) * spanCount;
                logDebug("firstItemPositionInFinalRow = " + firstItemPositionInFinalRow
                        + " visibleFinalPosition = " + visibleFinalPosition);
                // If the last row starts after the last row this window reaches, a full window of
                // 2 * offsetRange + 1 rows is requested.
                if(firstItemPositionInFinalRow > visibleFinalPosition) {
                    layoutItemCount = spanCount * (offsetRange * 2 + 1);
                } else {
                    layoutItemCount = state.getItemCount() - (firstItemPositionInRow - 1);
                }

                int layoutHeight = itemHeight * (offsetRange * 2 + 1) + (offsetRange * 2 + 1 - 1) * verticalSpacing;
                // Centres the window, then pushes it down by the skipped rows. Nine rows measure
                // 1060, so (1000 - 1060) / 2 + 2 * 120 = 210; the focused row, third from the top,
                // spans 450..550 with its centre at 500.
                layoutTop = (getHeight() - layoutHeight) / 2 + skippedRows * (itemHeight + verticalSpacing);

                logDebug("layoutHeight = " + layoutHeight + " getHeight = " + getHeight());
                logDebug("anchorType : " + anchorType
                        + " firstItemPosition : " + firstItemPositionInRow
                        + " layoutItemCount : " + layoutItemCount
                        + " offsetRange : " + offsetRange
                        + " focusPosition : " + focusPosition
                        + " layoutTop = " + layoutTop);

                layoutGrid(recycler, firstItemPositionInRow, layoutItemCount, layoutTop, getPaddingLeft());
            }
        } else {

            // Top anchoring: the last row's centre minus half an item gives that row's top in
            // content coordinates. Either count goes to layoutGrid, which stops at the adapter end
            // and below the view.
            updateAnchorOffset(state.getItemCount() - 1);

            int remain = anchor.anchorOffset - itemHeight / 2;

            anchor.reset();

            if(remain <= getHeight()) {
                layoutItemCount = state.getItemCount();
            } else {
                int totalRangeCount = getRowCount(state.getItemCount());
                layoutItemCount = totalRangeCount * spanCount;
            }

            // Rows start at position 0 just under the top padding.
            layoutGrid(recycler, 0, layoutItemCount, getPaddingTop(), getPaddingLeft());
            logDebug("anchorType : " + anchorType
                    + " itemCount : " + layoutItemCount
                    + " stateItemCount : " + state.getItemCount());
        }
    }

    private void updateAnchorOffset(int position) {
        // Content-coordinate centre of the row holding position. With position 4, span 3, padding
        // 0, item 100 and spacing 20: 2 rows, 0 + 200 + 20 - 50 = 170, the centre of row 2 (which
        // spans 120..220).
        int total = getRowCount(position + 1);
        anchor.anchorOffset = getPaddingTop() + itemHeight * total + (total - 1) * verticalSpacing - itemHeight / 2;
    }

    private int computeContentHeight(RecyclerView.State state) {
        // Padding plus rows plus gaps: 7 items give 3 rows, so padding 10/10, item 100 and spacing
        // 20 give 10 + 300 + 40 + 10 = 360.
        int rowCount = getRowCount(state.getItemCount());

        return getPaddingTop() + itemHeight * rowCount + (rowCount - 1) * verticalSpacing + getPaddingBottom();
    }

    private int getRowStart(int position) {
        // First position in the same row: span 3, position 7 becomes 6.
        return position % spanCount == 0 ? position : position - position % spanCount;
    }

    private int getRowCount(int itemCount) {
        // Ceiling division: 7 items in rows of 3 take 3 rows.
        return itemCount % spanCount == 0 ? itemCount / spanCount : itemCount / spanCount + 1;
    }

    /**
     * Places up to layoutItemCount items in row-major order from firstItemPosition, starting at
     * (layoutLeft, layoutTop). Every row uses the measured itemHeight, and layoutItemCount may
     * exceed what fits.
     */
    private void layoutGrid(RecyclerView.Recycler recycler, int firstItemPosition,
                            int layoutItemCount, int layoutTop, int layoutLeft) {

        int itemTop = layoutTop;
        int itemBottom;
        itemBottom = itemTop + itemHeight;

        int itemLeft = layoutLeft;
        int itemRight = 0;

        int right = getWidth() - getPaddingRight();
        for(int i = firstItemPosition; i < firstItemPosition + layoutItemCount;) {

            if(!(itemLeft < right)) {
                break;
            }

            if (i != firstItemPosition) {
                // A column advances while itemLeft is below the start of the last column. Width
                // 200 and spacing 20 put columns at 0, 220 and 440; at 440 the next item wraps to
                // a new row at the left padding.
                if (itemLeft < (itemWidth + horizontalSpacing) * (spanCount - 1)) {
                    itemLeft = itemRight + horizontalSpacing;
                } else {
                    itemTop = itemBottom + verticalSpacing;
                    itemBottom = itemTop + itemHeight;

                    itemLeft = getPaddingLeft();
                }
            }

            // Stops once a row would start below the view or positions run past the adapter.
            if (itemTop > getHeight()) {
                break;
            }

            if(i > getItemCount() - 1) {
                break;
            }

            View view = recycler.getViewForPosition(i);
            addView(view, i);
            measureChildWithMargins(view, 0, 0);
            itemRight = itemLeft + getDecoratedMeasuredWidth(view);
            layoutDecorated(view, itemLeft, itemTop, itemRight, itemBottom);


            logDebug("layoutGrid bottom = " + itemBottom);

            i++;
        }
    }

    private void logDebug(String msg) {
        Log.d("GridLayoutManager", msg);
    }

    /**
     * Measures position 0 and uses its decorated size for every cell, then scraps it so the real
     * layout can reuse it.
     */
    private void initDecoratedSize(RecyclerView.Recycler recycler) {

        View view = recycler.getViewForPosition(0);
        addView(view);
        measureChildWithMargins(view, 0, 0);

        itemWidth = getDecoratedMeasuredWidth(view);
        itemHeight = getDecoratedMeasuredHeight(view);
        detachAndScrapView(view, recycler);

        logDebug("initDecoratedWAndH W and H = " + itemWidth + " and " + itemHeight);
    }

    /**
     * Scrolls by moving attached children and adding rows at the edge. It returns the distance
     * actually moved, which falls short of dy at the first or last row so RecyclerView can stop.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if(getChildCount() == 0) {
            return 0;
        }
        int realScrolled = 0;

        if(dy < 0) { // scroll to up

            while(realScrolled > dy) {
                View topChild = getChildAt(0);
                int topNewOffset = getDecoratedTop(topChild);
                // How far the top child is above the top padding, which is all that can move
                // without a new row.
                int canUseOffset = Math.max(-topNewOffset + getPaddingTop(), 0);
                int canScrolledOffset = Math.min(realScrolled - dy, canUseOffset);

                realScrolled -= canScrolledOffset;
                offsetChildrenVertical(canScrolledOffset);
                logDebug("firstVisiblePosition = " + firstVisiblePosition);
                // More movement is needed and items lie above, so one row is added above child 0
                // and the loop measures again.
                if (firstVisiblePosition > 0) {
                    if(realScrolled > dy) {
                        topNewOffset = getDecoratedTop(topChild);
                        fillUp(recycler, getPaddingLeft(), topNewOffset, firstVisiblePosition);
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }

        } else if(dy > 0) {
            // scroll to down
            int bottomThreshold = getHeight();
            // 计算当前底部view的距离bottomThreshold的距离。

            while(realScrolled < dy) {

                View bottomChild = getChildAt(getChildCount() - 1);
                int bottomNewOffset = getDecoratedBottom(bottomChild);
                // How far the bottom child reaches past the bottom padding line.
                int canUseOffset = Math.max(bottomNewOffset - (bottomThreshold - getPaddingBottom()), 0);
                int canScrolledOffset = Math.min(dy - realScrolled, canUseOffset);

                // Adds the positive step; the children shift up by the same amount.
                realScrolled -= -canScrolledOffset;

                offsetChildrenVertical(-canScrolledOffset);

                if(realScrolled < dy) {
                    // Children are taken as a contiguous run from firstVisiblePosition, so a
                    // larger item count means rows remain below.
                    if(state.getItemCount() > (firstVisiblePosition + getChildCount())) {
                        bottomChild = getChildAt(getChildCount() - 1);
                        bottomNewOffset = getDecoratedBottom(bottomChild);
                        fillDown(recycler, getPaddingLeft(), bottomNewOffset, firstVisiblePosition + getChildCount());
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        }

        // Views moved fully off-screen go back to the recycler after each scroll.
        recycleOffscreenViews(recycler);

        return realScrolled;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == 1;
    }

    /**
     * Builds one row ending at startPosition - 1, its bottoms a gap above bottomBorder, laid left
     * to right from leftMargin. Each view is inserted at child index 0.
     */
    private void fillUp(RecyclerView.Recycler recycler, int leftMargin, int bottomBorder, int startPosition) {

        int itemRight;

        int endPosition = startPosition - 1;

        // The new row becomes the top one: start 9 with span 3 lays out 6..8 and sets
        // firstVisiblePosition to 6.
        int firstPosition = firstVisiblePosition = endPosition - (spanCount - 1);

        int startLeft = leftMargin;

        int itemBottom = bottomBorder - verticalSpacing;

        for(int i = firstPosition; i <= endPosition; i++) {

            if(i < 0 || (i >= getItemCount())) {
                break;
            }

            View view = recycler.getViewForPosition(i);
            addView(view, 0);

            measureChildWithMargins(view, 0, 0);

            int right = startLeft + getDecoratedMeasuredWidth(view);
            int bottom = getDecoratedMeasuredHeight(view);
            layoutDecorated(view, startLeft, itemBottom - bottom, right, itemBottom);

            itemRight = right + horizontalSpacing;
            startLeft = itemRight;
        }

    }

    /**
     * Builds one row from startPosition, placed a gap below topBorder. It stops early at the
     * adapter end, so a final row may be partial.
     */
    private void fillDown(RecyclerView.Recycler recycler, int leftMargin, int topBorder, int startPosition) {
        int itemTop = topBorder + verticalSpacing;
        int itemBottom ;
        int itemRight;
        int startLeft = leftMargin;
        int endPosition = startPosition + spanCount - 1;

        logDebug(" fillDown startPosition = " + startPosition
                + " endPosition  = " + endPosition);
        for(int i = startPosition; i <= endPosition; i++) {

            if(i < 0 || (i >= getItemCount())) {
                break;
            }

            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);

            itemBottom = itemTop + getDecoratedMeasuredHeight(view);
            itemRight = startLeft + getDecoratedMeasuredWidth(view);

            logDebug("fillDown items left = " + startLeft
                    + " top = " + itemTop
                    + " right = " + itemRight
                    + " bottom = " + itemBottom);

            layoutDecorated(view, startLeft, itemTop, itemRight, itemBottom);

            startLeft = itemRight + horizontalSpacing;
        }
    }

    @Override
    int getFocusedPosition() {
        return focusedPosition;
    }

    @Override
    void setChildOrderProvider(ChildDrawingOrderProvider provider) {
        this.childOrderProvider = provider;
    }

    @Override
    Point getPendingScrollOffset() {
        return pendingScrollOffset;
    }

    /**
     * 让当前焦点位置的子view请求焦点。
     * @param direction 方向
     * @param previouslyFocusedRect 之前获得焦点的区域
     */
    @Override
    boolean requestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Returns false when the focused position has no attached view, for example after it has
        // scrolled off and been recycled.
        View view = findViewByPosition(focusedPosition);
        logDebug("onRequestFocusInDescendants view = " + view);
        if(view != null && view.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return false;
    }

    /**
     * 当item增加时的回调。
     * @param positionStart item增加的position起始
     * @param itemCount item 增加的个数
     */
    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
    }

    /**
     * 当item移除时的回调。
     * @param positionStart item移除的position起始
     * @param itemCount item 移除的个数
     */
    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
    }

    /**
     * 当item 改变时
     * @param positionStart 改变的postion起始
     * @param itemCount 改变的item个数
     */
    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount);
        logDebug("onItemsUpdated .... ");
    }

    /**
     * 当数据集发生改变时。
     */
    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        // Any notifyDataSetChanged on the adapter ends in this exception; the data must be changed
        // through the range notifications instead.
        throw new IllegalStateException("We don't want you to call notifyDataSetChanged method!");
    }
}
