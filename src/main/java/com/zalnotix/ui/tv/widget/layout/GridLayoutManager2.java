/*
 * Lays out a fixed-column grid for a vertically scrolling RecyclerView, sizing every cell from
 * item 0 and trying to keep the focused item near the vertical middle of the view. On each layout
 * pass, onLayoutChildren clamps the focus position and measures the cell size.
 * layoutByFocusPosition then chooses one of three anchors (top, bottom, or centred on the focus
 * row), and layoutGrid places the rows. When a child gains focus, onRequestChildFocus stores its
 * position and smooth-scrolls so its centre meets the view centre. scrollVerticallyBy shifts the
 * children and adds one row at a time above or below through fillUp and fillDown. The fill logic
 * treats the attached children as a contiguous run that starts at mFirstVisiblePosition.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnotix.ui.base.util.LogHelper;
import com.zalnotix.ui.tv.view.FocusCallback;

/**
 * 布局要点，尽量让选中项处于屏幕的中央，为了达到这个目标，包括：
 * <p>
 * 1.由startPosition来布局，listview里面的展示内容，跟随用户选择item做滚动过渡动画
 * 2.由endPosition来布局，屏幕底部的变化是有明显的拉伸提示效果
 * 3.悬停状态，强制处于居中状态。
 */
class GridLayoutManager2 extends NLayoutManager {

    public static final String TAG = "GridLayoutManager";

    /**
     * Gates most of the verbose log calls; a few log calls elsewhere run regardless of this flag.
     */
    public final static boolean DEBUG = true;

    private final static int VERTICAL = 1;

    private final static int HORIZONTAL = 0;

    /**
     * 处于顶部对齐
     */
    private final static int ANCHOR_START = 0;

    /**
     * 处于中间对齐
     */
    private final static int ANCHOR_MIDDLE = 1;

    /**
     * 处于底部对齐
     */
    private final static int ANCHOR_END = 2;

    private boolean isLayoutProcessing;

    /**
     * Number of columns per row; the row arithmetic divides by it and takes it as a modulus, so it
     * must be at least 1.
     */
    private int mSpanCount = 1;

    private int mOrientation = VERTICAL;

    /**
     * Set through addCallback; onRequestChildFocus uses it without a null check, so it must be set
     * before any child takes focus.
     */
    private FocusCallback mCallback;

    /**
     * Recomputed on every layoutByFocusPosition call and holds one of the ANCHOR_ constants.
     */
    private int anchorType = ANCHOR_START;

    /**
     * Scratch output of getCenterAxisCoordinate; callers read axis.y straight after the call and
     * then reset it.
     */
    Axis axis = new Axis();

    /**
     * @param spanCount item span count in a row or column
     * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
     */
    public GridLayoutManager2(Context context, int spanCount, int orientation) {
        mSpanCount = spanCount;
        mOrientation = orientation;
    }

    /**
     * the default orientation is {@link #VERTICAL}
     */
    public GridLayoutManager2(Context context, int spanCount) {
        this(context, spanCount, VERTICAL);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (DEBUG) {
            LogHelper.showLog(this, "onLayoutChildren getItemCount = " + getItemCount() + " state.getItemCount = " + state.getItemCount() + " focusPosition = " + mFocusPosition);
        }
        // Position 0 is measured by initDecoratedWAndH, so with no items the children are cleared
        // and layout stops before that call.
        if (getItemCount() == 0) { // 空视图处理
            detachAndScrapAttachedViews(recycler);
            return;
        } else {
            // Clamps a stale or out-of-range focus, for example after scrollToPosition or after
            // items are removed, to 0..state.getItemCount()-1.
            if (mFocusPosition > state.getItemCount() - 1) {
                mFocusPosition = state.getItemCount() - 1;
            } else if (mFocusPosition < 0) {
                mFocusPosition = 0;
            }
        }

        // Must run before layout, because every row height and column step below uses the size
        // measured from item 0.
        initDecoratedWAndH(recycler);
        // Moves all current children to the scrap so layoutGrid rebuilds the visible set, reusing
        // those views through the recycler.
        detachAndScrapAttachedViews(recycler);

        layoutByFocusPosition(recycler, state, mFocusPosition);
        // Child 0 after a fresh layout is the first item layoutGrid placed, and scrollVerticallyBy
        // counts the attached run from it.
        updateOptionInfo();
    }

    private void updateOptionInfo() {
        View view = this.getChildAt(0);
        if (view != null) {
            // 记录布局首个Item的位置
            mFirstVisiblePosition = getPositionByView(view);
        }
    }

    @Override
    void addCallback(FocusCallback callback) {
        this.mCallback = callback;
    }

    @Override
    void setItemGap(int hItemGap, int vItemGap) {
        this.hItemGap = hItemGap;
        this.vItemGap = vItemGap;
    }

    @Override
    public void scrollToPosition(int position) {
        // No range check happens here; onLayoutChildren clamps the stored value and lays out
        // around it.
        this.mFocusPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        throw new UnsupportedOperationException("RecyclerView does not support this operation!");
    }

    @Override
    public Point getPendingScrollOffset() {
        return pendingScrollPoint;
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // The new focus is stored for later layout passes and for onRequestFocusInDescendants.
        mFocusPosition = getPositionByView(focused);
        scrollToFocusPosition(mFocusPosition);
        // The callback is asked to invalidate only when it reports that a custom child drawing
        // order is on.
        if (mCallback.isChildrenDrawingOrderEnabledInternal()) {
            mCallback.invalidateLayout();
        }
        // Returning true tells RecyclerView the manager has handled the scroll, so its own
        // scroll-into-view for the focused child is skipped.
        return true;
    }

    private void scrollToFocusPosition(int focusPosition) {
        // 计算Y轴需要滑动的距离
        View focused = findViewByPosition(focusPosition);
        if (focused != null) {
            int centerY = this.getHeight() / 2;
            int vCenter = focused.getHeight() / 2;
            // Distance from the child's centre to the view's centre: with height 1000, top 700 and
            // child height 300, 700+150-500 = 350, and scrolling by 350 moves the child's centre
            // to 500.
            int pendingScrollY = focused.getTop() + vCenter - centerY;
            if (this.mRecyclerView != null) {
                mRecyclerView.smoothScrollBy(0, pendingScrollY);
            }
            LogHelper.showLog(this, "onRequestChildFocus pendingScrollY : " + pendingScrollY);
        } else {
            LogHelper.showLog(this, "scrollToFocusPosition but focused is null.");
        }
    }

    @Override
    boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View view = findViewByPosition(mFocusPosition);
        LogHelper.showLog(this, "onRequestFocusInDescendants view = " + view);
        // Focus goes only to the child at mFocusPosition; if that position is not attached, false
        // is returned and no other child is tried.
        return view != null && view.requestFocus(direction, previouslyFocusedRect);
    }

    private void layoutByFocusPosition(RecyclerView.Recycler recycler, RecyclerView.State state, int focusPosition) {
        LogHelper.showLog(this, "focusPosition = " + focusPosition + " itemCount = " + getItemCount());
        // A position outside the item range lays out nothing.
        if ((focusPosition >= 0 && focusPosition <= (state.getItemCount() - 1))) {
            int firstItemPosition;
            int layoutItemCount;
            // 1.定位Frame在哪边
            if (getAxisLength(state) <= getHeight()) {
                anchorType = ANCHOR_START;
            } else {
                int halfRecyclerHeight = getHeight() / 2;
                // 计算焦点位置的Y轴
                getCenterAxisCoordinate(focusPosition);
                // With a view height of 1000 and content length 3000, a focus centre at 470 gives
                // START, one at 2600 gives END (3000-2600 = 400 ≤ 500), and one at 1500 gives
                // MIDDLE.
                if ((axis.y <= halfRecyclerHeight)) {
                    anchorType = ANCHOR_START;
                } else if ((getAxisLength(state) - axis.y) <= halfRecyclerHeight) {
                    anchorType = ANCHOR_END;
                } else {
                    anchorType = ANCHOR_MIDDLE;
                }
                axis.reset();
            }

            if (anchorType != ANCHOR_START) {
                if (anchorType == ANCHOR_END) {
                    // 从Rv的底部开始计算，最终Item的位置，如我们有9个Item，我们需要计算Item8在屏幕中底部的距离
                    int bottom = this.getHeight() - this.getPaddingBottom();
                    // 如果bottom小于0，说明已超出屏幕顶部
                    int layoutRangeItemCount = 0;
                    // Counts rows up from the bottom edge until one crosses the top. With height
                    // 1000, row 300 and gap 20, bottom goes 680, 360, 40, -280, giving 4 rows
                    // including a partial one.
                    for (int i = 0; i < state.getItemCount(); i++) {
                        //逐行减去Item高度和间距
                        bottom -= (mDecoratedChildHeight + vItemGap);
                        if (DEBUG) {
                            LogHelper.showLog(this, "anchorType bottom = " + bottom);
                        }
                        if (bottom < 0) {
                            //判断如果要全部显示出Item，应该展示几行
                            layoutRangeItemCount = i + 1;
                            break;
                        }
                    }
                    if (DEBUG) {
                        LogHelper.showLog(this, "anchorType layoutRangeItemCount = " + layoutRangeItemCount);
                    }
                    //Item总行数
                    int totalRangeItemCount = getRangeCount(state.getItemCount());
                    // At most as many rows as exist can be shown.
                    layoutRangeItemCount = Math.min(layoutRangeItemCount, totalRangeItemCount);
                    if (totalRangeItemCount >= layoutRangeItemCount) {
                        //假设初始值
                        firstItemPosition = (totalRangeItemCount - layoutRangeItemCount) * mSpanCount;
                        layoutItemCount = state.getItemCount() - firstItemPosition;
                        int rowsHeight = mDecoratedChildHeight * layoutRangeItemCount +
                                (layoutRangeItemCount - 1) * vItemGap + getPaddingBottom();
                        // Places the band so the last row ends at the bottom padding; in the
                        // example above, 4*300+3*20 = 1260, so the band starts at 1000-1260 =
                        // -260.
                        int startTop = getHeight() - rowsHeight;
                        layoutGrid(recycler, firstItemPosition, layoutItemCount, startTop, getPaddingLeft());
                        if (DEBUG) {
                            LogHelper.showLog(this, "anchorType : " + anchorType + " firstItemPosition : " + firstItemPosition +
                                    " layoutItemCount : " + layoutItemCount + " totalRangeItemCount = " + totalRangeItemCount);
                        }
                    }
                } else {
                    // Starts at the gap below the focus row, whose centre sits at the view centre;
                    // each loop step adds one more row below it.
                    int verticalOffset = getHeight() / 2 + mDecoratedChildHeight / 2 + vItemGap;
                    int layoutRangeItemCount = 0;
                    for (int i = 0; i < state.getItemCount(); i++) {
                        // 滚动偏移
                        // 1.首Item的一半，2.中间焦点位置，3.底部边距
                        verticalOffset += (mDecoratedChildHeight + vItemGap);
                        // With height 1000, row 300 and gap 20, the offset goes 670, 990, 1310, so
                        // 2 rows below the focus are needed to reach past the bottom.
                        if (verticalOffset > this.getHeight()) {
                            // 屏幕底部的位置，有部分Item，展示出来
                            layoutRangeItemCount = i + 1;
                            break;
                        }
                    }

                    // Takes the same number of rows above the focus row as below; the result can
                    // be negative near the top, which is handled further down.
                    firstItemPosition = getFirstPositionInRowByPosition(focusPosition) - (layoutRangeItemCount * mSpanCount);
                    if (DEBUG) {
                        LogHelper.showLog(this, " getFirstPositionInRowByPosition(focusPosition) = " + getFirstPositionInRowByPosition(focusPosition));
                    }
                    int firstItemPositionInFinalRow = getFirstPositionInRowByPosition(getItemCount() - 1);
                    // 获取最后Item的位置
                    int visibleFinalPosition = focusPosition + ((layoutRangeItemCount - 1) * mSpanCount);
                    if (DEBUG) {
                        LogHelper.showLog(this, "firstItemPositionInFinalRow = " + firstItemPositionInFinalRow + " visibleFinalPosition = " + visibleFinalPosition);
                    }
                    // If more rows exist below that band, exactly 2n+1 rows are laid out;
                    // otherwise everything from the band start to the end is requested, and
                    // layoutGrid stops at the item count.
                    if (firstItemPositionInFinalRow > visibleFinalPosition) {
                        layoutItemCount = (layoutRangeItemCount * 2 + 1) * mSpanCount; // 注意乘以列数
                    } else {
                        layoutItemCount = state.getItemCount() - (firstItemPosition - 1);
                    }

                    // 计算出布局数据，上下显示至少1个，焦点放到中间布局
                    int layoutHeight = (layoutRangeItemCount * 2 + 1) * mDecoratedChildHeight + (layoutRangeItemCount * 2) * vItemGap;
                    // Centres the 2n+1 rows so the focus row straddles the view centre: 5*300+4*20
                    // = 1580 gives top (1000-1580)/2 = -290, and the focus row then starts at
                    // -290+2*320 = 350.
                    int layoutTop = (this.getHeight() - layoutHeight) / 2;
                    // firstItemPosition is a row start minus whole rows, so dividing by mSpanCount
                    // gives the exact number of missing rows; the band is pushed down by that many
                    // rows and starts at item 0.
                    if (firstItemPosition < 0) {
                        layoutTop += (-firstItemPosition / mSpanCount) * (mDecoratedChildHeight + vItemGap);
                        firstItemPosition = 0;
                    }
                    if (DEBUG) {
                        LogHelper.showLog(this, "layoutHeight = " + layoutHeight + " getHeight = " + getHeight());
                    }
                    if (DEBUG) {
                        LogHelper.showLog(this, "anchorType : " + anchorType + " firstItemPosition : " + firstItemPosition +
                                " layoutItemCount : " + layoutItemCount + " offsetRange : " + layoutRangeItemCount + " focusPosition : " + focusPosition + " layoutTop = " + layoutTop);
                    }

                    layoutGrid(recycler, firstItemPosition, layoutItemCount, layoutTop, getPaddingLeft());
                }
            } else {
                // 需要计算当前最后一项的Y轴坐标
                getCenterAxisCoordinate(state.getItemCount() - 1);
                // Top of the last row in content coordinates, derived from its centre.
                int lastItemTop = axis.y - (mDecoratedChildHeight / 2);
                axis.reset();
                if (lastItemTop <= this.getHeight()) {
                    layoutItemCount = state.getItemCount();
                } else {
                    // A whole number of rows, which can exceed the item count; layoutGrid stops at
                    // the last item and below the view's bottom edge.
                    layoutItemCount = getRangeCount(state.getItemCount()) * mSpanCount;
                }
                layoutGrid(recycler, 0, layoutItemCount, getPaddingTop(), getPaddingLeft());
                if (DEBUG) {
                    LogHelper.showLog(this, "anchorType : " + anchorType + " itemCount : " + layoutItemCount + " stateItemCount : " + state.getItemCount());
                }
            }
        }
    }

    /**
     * Writes the vertical centre of the position's row, in content coordinates, to axis.y. With
     * span 3, position 4, height 300, gap 20 and no padding: row 2 gives 600+20-150 = 470.
     */
    private void getCenterAxisCoordinate(int position) {
        // 先计算当前位置在哪一行
        int itemRow = getRangeCount(position + 1); // 该Item所处的行数
        axis.y = itemRow * mDecoratedChildHeight + (itemRow - 1) * vItemGap
                + getPaddingTop()
                - (mDecoratedChildHeight / 2);
    }

    /**
     * Full content height including padding; for 7 items in 3 columns that is 3 rows plus 2 gaps.
     */
    private int getAxisLength(RecyclerView.State state) {
        return getRangeCount(state.getItemCount()) * mDecoratedChildHeight
                + (getRangeCount(state.getItemCount()) - 1) * vItemGap
                + getPaddingTop() + getPaddingBottom();
    }

    /**
     * Rounds down to the first column of the row; with span 3, position 7 gives 6.
     */
    private int getFirstPositionInRowByPosition(int position) {
        return position % mSpanCount != 0 ? position - (position % mSpanCount) : position;
    }

    /**
     * Ceiling division of items into rows; with span 3, 7 items give 3 rows and 6 give 2.
     */
    private int getRangeCount(int itemCount) {
        return itemCount % mSpanCount == 0 ? itemCount / mSpanCount
                : itemCount / mSpanCount + 1;
    }

    /**
     * Places items left to right from startPosition, wrapping to a new row after the last column.
     * All rows share the measured cell height, while each child's own measured width sets where
     * the next column starts.
     */
    private void layoutGrid(RecyclerView.Recycler recycler, int startPosition, int layoutItemCount, int startTop, int startLeft) {
        int left = startLeft;
        int top = startTop;
        int right = 0;
        int bottom = top + mDecoratedChildHeight;
        int layoutedItemCount = (layoutItemCount + startPosition);
        // Stops at the requested count, when the next left edge passes the right padding, past the
        // bottom of the view, or past the last item.
        for (int position = startPosition; position < layoutedItemCount && left < getWidth() - getPaddingRight(); position++) {
            View child;
            if (position != startPosition) {
                // left still holds the previous item's left edge; once that edge has reached the
                // last column offset, the next item starts a new row.
                if (left < (mDecoratedChildWidth + hItemGap) * (mSpanCount - 1)) {
                    left = right + hItemGap;
                } else {
                    left = getPaddingLeft();
                    top = bottom + vItemGap;
                    bottom = top + mDecoratedChildHeight;
                }
            }

            if (top > this.getHeight() || position > getItemCount() - 1) {
                break;
            }

            child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            right = left + getDecoratedMeasuredWidth(child);
            layoutDecorated(child, left, top, right, bottom);
            if (DEBUG) {
                LogHelper.showLog(this, "layoutGrid bottom = " + bottom);
            }
        }
    }

    /**
     * Needs at least one item, which onLayoutChildren checks first; item 0 is attached only long
     * enough to be measured and then goes back to the scrap.
     */
    private void initDecoratedWAndH(RecyclerView.Recycler recycler) {
        View scrap = recycler.getViewForPosition(0);
        addView(scrap);
        measureChildWithMargins(scrap, 0, 0);
        //计算测量布局的大小
        mDecoratedChildWidth = getDecoratedMeasuredWidth(scrap);
        mDecoratedChildHeight = getDecoratedMeasuredHeight(scrap);
        detachAndScrapView(scrap, recycler);
        if (DEBUG) {
            LogHelper.showLog(this, "initDecoratedWAndH W and H = " + mDecoratedChildWidth + " and " + mDecoratedChildHeight);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumedY = 0;
        if (getChildCount() == 0) {
            return consumedY;
        }

        // consumedY moves toward the negative dy. Each pass shifts children down by at most the
        // distance the first child sits above the top padding, then adds the row above if items
        // remain before it.
        if (dy < 0) {
            //需要回滚，当前是有需要可能，但不是绝对的
            while (consumedY > dy) {
                int hover = consumedY - dy;
                View firstChildView = getChildAt(0);
                int firstTop = getDecoratedTop(firstChildView);
                int playNeedRangeCount = (int) Math.max(-firstTop + getPaddingTop(), 0);
                int needRange = Math.min(hover, playNeedRangeCount);

                consumedY -= needRange;
                offsetChildrenVertical(needRange);

                if (DEBUG) {
                    LogHelper.showLog(this, "mFirstVisiblePosition = " + mFirstVisiblePosition);
                }
                // With no earlier items, or with dy used up, scrolling stops and less than dy may
                // be reported as consumed.
                if (mFirstVisiblePosition > 0 && consumedY > dy) {
                    int viewTop = getDecoratedTop(firstChildView);
                    fillUp(recycler, (getPaddingLeft()), viewTop, mFirstVisiblePosition);
                } else {
                    break;
                }
            }
        } else if (dy > 0) {
            int usedHeight = this.getHeight();
            while (consumedY < dy) {
                int hover = dy - consumedY;
                View lastChildView = this.getChildAt(this.getChildCount() - 1);
                int lastBottom = getDecoratedBottom(lastChildView);
                int bottomHeight = usedHeight - getPaddingBottom();
                // Space the last child extends below the bottom padding; children move up by at
                // most this much per pass before another row is added.
                int bottomDifference = lastBottom - bottomHeight;
                int overRange = (int) Math.max(bottomDifference, 0);
                int needRange = -Math.min(hover, overRange);
                //手指从下向上滑动,肯定是负值. 负负得正
                consumedY -= needRange;
                offsetChildrenVertical(needRange);
                if (consumedY < dy) { // 需要填充底部的View
                    // Assumes the attached children run contiguously from mFirstVisiblePosition,
                    // so their count gives the next position to fill.
                    if (state.getItemCount() > (mFirstVisiblePosition + this.getChildCount())) {
                        View viewLast = this.getChildAt(this.getChildCount() - 1);
                        int viewBottom = getDecoratedBottom(viewLast);
                        fillDown(recycler, (getPaddingLeft()), viewBottom, mFirstVisiblePosition + this.getChildCount());
                    } else {
                        //itemCount不足以填充屏幕
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        // Runs after all offsets and fills so that it sees the final child positions.
        recycleViewsOutOfBounds(recycler);
        return consumedY;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    /**
     * Builds the row that ends just before startPosition, one gap above viewTop, and moves
     * mFirstVisiblePosition back by one row. This assumes startPosition begins a row.
     */
    private void fillUp(RecyclerView.Recycler recycler, int startLeft, int viewTop, int startPosition) {
        int left = startLeft;
        int endPosition = startPosition - 1;
        mFirstVisiblePosition = endPosition - (mSpanCount - 1);
        int position = mFirstVisiblePosition;
        int bottom = viewTop - vItemGap, top;
        while (position <= endPosition && position >= 0 && position < getItemCount()) {
            View view = recycler.getViewForPosition(position);
            // Inserting at index 0 keeps the new row ahead of the existing children, so
            // getChildAt(0) lies on the topmost row.
            addView(view, 0);
            measureChildWithMargins(view, 0, 0);
            int right = left + getDecoratedMeasuredWidth(view);
            top = bottom - getDecoratedMeasuredHeight(view);
            layoutDecorated(view, left, top, right, bottom);
            left = right + hItemGap;
            position++;
        }
    }

    /**
     * Builds at most one row of mSpanCount items starting at startPosition, one gap below
     * viewBottom, stopping early at the last item.
     */
    private void fillDown(RecyclerView.Recycler recycler, int startLeft, int viewBottom, int startPosition) {
        int top = viewBottom + vItemGap;
        int left = startLeft;
        int endPosition = startPosition + mSpanCount - 1;
        if (DEBUG) {
            LogHelper.showLog(this, " fillDown startPosition = " + startPosition + " endPosition  = " + endPosition);
        }

        while (startPosition <= endPosition && startPosition >= 0 && startPosition < getItemCount()) {
            View scrap = recycler.getViewForPosition(startPosition);
            addView(scrap);
            measureChildWithMargins(scrap, 0, 0);
            int bottom = top + getDecoratedMeasuredHeight(scrap);
            int right = left + getDecoratedMeasuredWidth(scrap);
            if (DEBUG) {
                LogHelper.showLog(this, "fillDown items left = " + left + " top = " + top + " right = " + right + " bottom = " + bottom);
            }

            layoutDecorated(scrap, left, top, right, bottom);
            left = right + hItemGap;
            startPosition++;
        }
    }

    @Override
    int getFocusPosition() {
        return this.mFocusPosition;
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        if (DEBUG) {
            LogHelper.showLog(this, "onItemsAdded .... ");
        }
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount);
        if (DEBUG) {
            LogHelper.showLog(this, "onItemsUpdated .... ");
        }
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        // Full data set refreshes are rejected after the base handling; callers must use the range
        // notifications instead.
        throw new IllegalStateException("We don't want you to call notifyDataSetChanged method!");
    }

    /**
     * Mutable holder for a computed coordinate, reused across calls instead of returning a new
     * object.
     */
    private static final class Axis {
        int x;
        int y;

        void reset() {
            x = 0;
            y = 0;
        }
    }
}
