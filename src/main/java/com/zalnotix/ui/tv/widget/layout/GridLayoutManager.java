/*
 * Lays out equal-sized cells for a TV-style RecyclerView in rows of mSpanCount, measuring position
 * 0 once and placing every other cell by arithmetic on that size and the gaps. onLayoutChildren
 * clamps the focus position and picks one of three anchor cases, so the focused row sits at the
 * top, near the middle, or with the final row at the bottom. scrollVerticallyBy then shifts the
 * children and adds a row at a time through fillUp and fillDown, and afterwards recycles rows that
 * are off screen. A focus change triggers a smooth scroll by the chosen strategy, and a failed
 * focus search pre-adds the next row so the neighbour exists. mFirstVisiblePosition is shared with
 * the fill, recycle and focus code, which derive adapter positions from it plus child indexes.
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
 * Android TV端 RecyclerView使用的LayoutManager
 * 功能:
 * 1. 设置焦点滑动策略,
 * 2. 添加焦点回调接口
 */
public class GridLayoutManager extends NLayoutManager{

    public static final String TAG = "GridLayoutManager";
    public static final boolean DEBUG = true;

    /**
     * Centres the focused item vertically: scrollToFocusPosition moves its middle to half the view
     * height.
     */
    public static final int FOCUS_SCROLL_ALIGNED = 0;

    /**
     * Scrolls only as far as needed to bring a focused item that is cut off at the top or bottom
     * fully into view.
     */
    public static final int FOCUS_SCROLL_ITEM = 1;

    /**
     * Has no branch in scrollToFocusPosition, so under this value the pending scroll stays 0.
     */
    public static final int FOCUS_SCROLL_PAGE = 2;

    //水平滑动(目前只支持垂直滚动)
    private static final int HORIZONTAL = 0;
    //垂直滑动
    private static final int VERTICAL = 1;


    //锚点不存在(锚点在List的上部)
    private static final int ANCHOR_START = 0;

    //锚点在List的中间
    private static final int ANCHOR_MIDDLE = 1;

    //锚点在List的底部
    private static final int ANCHOR_END = 2;


    /**
     * 滑动的回调接口
     */
    private FocusCallback mCallback;

    /**
     * 一排多少个,表格多少列
     */
    private int mSpanCount = 1;

    /**
     * 滚轮的方向
     */
    private int mOrientation = VERTICAL;

    /**
     * Chosen again on every layoutByFocusPosition call; it is forced to ANCHOR_START whenever the
     * whole content height fits in the view.
     */
    private int anchorType = ANCHOR_START;

    /**
     * axis记录锚点item的中心坐标值,作为做完item添加的参照点判断是否大于屏幕中心坐标来判断是否要添加布局
     */
    private static final class Axis {
        int x;

        /**
         * Holds a row's vertical centre in content coordinates, set by getCenterAxisCoordinate;
         * callers reset it after reading so no stale value carries into the next layout.
         */
        int y;

        void reset() {
            x = 0;
            y = 0;
        }
    }

    /**
     * 当item改变焦点时RecyclerView进行焦点位置调整的策略
     * {@link #FOCUS_SCROLL_ALIGNED}
     * {@link #FOCUS_SCROLL_ITEM}
     * {@link #FOCUS_SCROLL_PAGE}
     */
    private int mFocusScrollStrategy = FOCUS_SCROLL_ITEM;

    /**
     * 锚点的坐标对象
     */
    Axis axis;


    private boolean isLayoutProcessing;


    /**
     * spanCount is a divisor in every row computation, so it must be positive; zero makes the
     * modulo and division calls throw ArithmeticException. orientation only decides
     * canScrollVertically.
     */
    public GridLayoutManager(Context context, int spanCount, int orientation) {
        mSpanCount = spanCount;
        mOrientation = orientation;
        axis = new Axis();
    }

    /**
     * Defaults to vertical scrolling.
     */
    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL);
    }

    /**
     * 设置滑动策略
     *
     * @param focusScrollStrategy 策略 {@link #FOCUS_SCROLL_ALIGNED}
     *                            {@link #FOCUS_SCROLL_ITEM}
     *                            {@link #FOCUS_SCROLL_PAGE}
     */
    public void setFocusScrollStrategy(int focusScrollStrategy) {
        // Not validated; it takes effect on the next focus change, and a value matching no branch
        // gives a zero scroll.
        mFocusScrollStrategy = focusScrollStrategy;
    }

    /**
     * 通过Adapter进行ViewHolder的绘制和布局,在绘制和布局之前调用
     *
     * @param recycler recyclerView的Recycler对象
     * @param state    RecyclerView的State对象
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        LogHelper.showLog(this, "onLayoutChildren getItemCount = " + getItemCount() + " state.getItemCount = " + state.getItemCount() + " focusPosition = " + mFocusPosition);
        // An empty adapter only scraps the old children, because initDecoratedWAndH would ask the
        // recycler for position 0.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }

        // Clamps the focus position into 0..state.getItemCount() - 1 before layout.
        if (mFocusPosition > state.getItemCount() - 1) {
            mFocusPosition = state.getItemCount() - 1;
        }else if(mFocusPosition < 0) {
            mFocusPosition = 0;
        }

        // The cell size must be measured before layoutByFocusPosition, whose row and height
        // arithmetic all reads mDecoratedChildHeight.
        initDecoratedWAndH(recycler);
        // Every child is scrapped and the grid is rebuilt from scratch around the focus position;
        // scrapped views are reused by getViewForPosition.
        detachAndScrapAttachedViews(recycler);
        layoutByFocusPosition(recycler, state, mFocusPosition);
        // Must run after layout so mFirstVisiblePosition matches the new child 0 before any scroll
        // or fill reads it.
        updateOptionInfo();
    }


    /**
     * 更新布局的相关配置信息
     */
    private void updateOptionInfo() {
        View view = getChildAt(0);
        if (view != null) {
            // Scroll, fill and recycle compute the positions of added and removed rows from this
            // value.
            mFirstVisiblePosition = getPositionByView(view);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Only records the target; the next onLayoutChildren clamps it into range and lays out
        // around it, with no animation.
        mFocusPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Animated scrolling to a position is rejected by throwing.
        throw new UnsupportedOperationException("RecyclerView does not support this operation!");
    }

    /**
     * 滑动焦点,ItemView改变焦点,焦点定位时触发的回调
     *
     * @param parent          ItemView的ViewGroup的父类对象
     * @param state           RecyclerView的状态对象
     * @param child           RecyclerView的直接子类
     * @param focused         获取焦点,焦点移动到的目标view
     * @return 是否处理了焦点定位
     */
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // The focused view's position becomes the new focus position that later layouts centre on.
        mFocusPosition = getPositionByView(focused);
        scrollToFocusPosition(mFocusPosition);

        // The callback is asked to invalidate only when it reports that a custom child drawing
        // order is enabled.
        if (mCallback != null && mCallback.isChildrenDrawingOrderEnabledInternal()) {
            mCallback.invalidateLayout();
        }
        // Returning true tells RecyclerView the scroll was handled, so its default scroll to show
        // the focused rectangle does not run.
        return true;
    }


    /**
     * 按照滑动策略滚动,使焦点View保持在指定位置
     *
     * @param positionInParent 焦点View的position
     */
    private void scrollToFocusPosition(int positionInParent) {
        // Null when the position has no attached view, in which case nothing scrolls.
        View focused = findViewByPosition(positionInParent);
        if (focused != null) {
            int pendingScrollY = 0;
            if (mFocusScrollStrategy == FOCUS_SCROLL_ALIGNED) {
                // With the item top at 500, item height 200 and view height 720, the scroll is 500
                // + 100 - 360 = 240, which brings the item centre to 360.
                pendingScrollY = focused.getTop() + focused.getHeight() / 2 - getHeight() / 2;
            } else if (mFocusScrollStrategy == FOCUS_SCROLL_ITEM) {
                // For an item below the view, the overflow plus the bottom padding is scrolled:
                // bottom 780, height 720, padding 20 gives 80. An item above the top gives a
                // negative scroll down to the top padding.
                if (focused.getTop() < 0) {
                    pendingScrollY = focused.getTop() - getPaddingTop();
                } else if (focused.getBottom() > getHeight()) {
                    pendingScrollY = focused.getBottom() - getHeight() + getPaddingBottom();
                }
            }
            if (mRecyclerView != null) {
                // The animated scroll runs through scrollVerticallyBy, which adds rows as the
                // content moves.
                mRecyclerView.smoothScrollBy(0, pendingScrollY);
            }
            LogHelper.showLog(this, "onRequestChildFocus pendingScrollY : " + pendingScrollY);
        } else {
            LogHelper.showLog(this, "scrollToFocusPosition but focused is null.");
        }
    }

    /**
     * 根据传入的ItemView的Position来进行布局
     * @param focusPosition ItemView的Position
     * @param recycler recyclerView的Recycler对象
     * @param state RecyclerView的State对象
     */
    private void layoutByFocusPosition(RecyclerView.Recycler recycler, RecyclerView.State state, int focusPosition) {
        LogHelper.showLog(this, "focusPosition = " + focusPosition + " itemCount = " + getItemCount());

        // Guards direct calls; onLayoutChildren has already clamped the position into range.
        if (focusPosition < 0 || focusPosition > state.getItemCount() - 1) {
            return;
        }
        // When every row fits, layout simply starts at the top.
        if (getAxisLength(state) <= getHeight()) {
            anchorType = ANCHOR_START;
        } else {
            //RecyclerView的一半高度
            int halfHeight = getHeight() / 2;
            //获取锚点坐标
            getCenterAxisCoordinate(focusPosition);
            if (axis.y <= halfHeight) {
                //锚点在RecyclerView的上半部分
                anchorType = ANCHOR_START;
            } else if(getAxisLength(state) - axis.y <= halfHeight) {
                //锚点在RecyclerView的下半部分
                anchorType = ANCHOR_END;
            } else {
                //当前表格高度大于容器高度,且锚点item置顶后可以全部占满窗口
                anchorType = ANCHOR_MIDDLE;
            }
            // The anchor value is not needed past the case choice.
            axis.reset();
        }
        if (anchorType == ANCHOR_END) {
            // Counts rows from the bottom edge until they overfill the view. With height 720,
            // bottom padding 20 and a pitch of 220 (200 + 20): 700, 480, 260, 40, -180 at i = 3
            // gives 4 rows.
            int heightCount = getHeight() - getPaddingBottom();
            int layoutItemCount = 0;
            for (int i = 0; i < state.getItemCount(); i++) {
                heightCount -= (mDecoratedChildHeight + vItemGap);
                LogHelper.showLog(this, "anchorType bottom = " + heightCount);
                if (heightCount < 0){
                    layoutItemCount = i + 1;
                    break;
                }
            }
            LogHelper.showLog(this, "anchorType layoutRangeItemCount = " + layoutItemCount);
            int totalRangeItemCount = getRangeCount(state.getItemCount());
            // Never lays out more rows than the grid has.
            layoutItemCount = Math.min(layoutItemCount, totalRangeItemCount);
            if (totalRangeItemCount >= layoutItemCount) {
                // Position of the first cell in the last layoutItemCount rows: 10 rows, 4 rows
                // kept, span 4 gives 6 * 4 = 24.
                int firstItemPosition = (totalRangeItemCount - layoutItemCount) * mSpanCount;
                // Counts every item through the end, so a partial final row is included.
                int remainingItemCount = state.getItemCount() - firstItemPosition;
                // The block height includes the bottom padding, so the final row ends at height
                // minus padding and the top row may start above 0: 4 * 200 + 3 * 20 + 20 = 880
                // gives a top of 720 - 880 = -160.
                int height = layoutItemCount * mDecoratedChildHeight + (layoutItemCount - 1) * vItemGap + getPaddingBottom();
                int layoutTop = getHeight() - height;
                layoutGrid(recycler, firstItemPosition, remainingItemCount, layoutTop, getPaddingLeft());
                LogHelper.showLog(this, "anchorType : " + anchorType + " firstItemPosition : " + firstItemPosition + " layoutItemCount : " + remainingItemCount + " totalRangeItemCount = " + totalRangeItemCount);
            }
        } else if(anchorType == ANCHOR_MIDDLE) {
            // Starts at the bottom of a focus row centred in the view plus one gap and adds a
            // pitch per row until past the bottom. With height 720, item 200, gap 20: 480, then
            // 700, then 920 > 720 at i = 1, so offsetRange is 2.
            int nextHeightCount = getHeight() / 2 + mDecoratedChildHeight / 2 + vItemGap;
            //计算焦点ItemView分别向上，向下补充多少个ItemView
            int offsetRange = 0;
            for (int i = 0; i < state.getItemCount(); i++) {
                nextHeightCount += (mDecoratedChildHeight + vItemGap);
                if (nextHeightCount > getHeight()) {
                    offsetRange = i + 1;
                    break;
                }
            }
            // The first laid-out item is the start of the focus row minus offsetRange rows, but
            // never below 0. With span 4 and focus 21: 20 - 12 = 8.
            int firstItemPosition = Math.max(0, getFirstPositionInRowByPosition(focusPosition) - offsetRange * mSpanCount);
            LogHelper.showLog(this, " getFirstPositionInRowByPosition(focusPosition) = " + getFirstPositionInRowByPosition(focusPosition));
            // Start of the final row, used to tell whether the laid-out block reaches the end of
            // the list.
            int firstItemPositionInFinalRow = getFirstPositionInRowByPosition(getItemCount() - 1);
            // When the final row starts beyond this position, 2 * offsetRange + 1 full rows are
            // laid out; otherwise every item from just before firstItemPosition to the end is
            // requested, and layoutGrid stops at the last adapter item.
            int visibleFinalPosition = focusPosition + (offsetRange - 1) * mSpanCount;
            LogHelper.showLog(this,"firstItemPositionInFinalRow = " + firstItemPositionInFinalRow + " visibleFinalPosition = " + visibleFinalPosition);
            //列表无法向下滑动
            int layoutItemCount = firstItemPositionInFinalRow > visibleFinalPosition ?
                     mSpanCount* ((offsetRange * 2) + 1) :  state.getItemCount() - (firstItemPosition - 1);
            // Height of the whole block: with offsetRange 2 it is 5 * 200 + 4 * 20 = 1080.
            int layoutHeight = mDecoratedChildHeight * (offsetRange * 2 + 1) + vItemGap * (offsetRange * 2);
            // Centres the block of 2 * offsetRange + 1 rows, moved down by any rows missing above
            // the first item. It is negative when the block is taller than the view: (720 - 820) / 2 = -50.
            int startLayoutTop = (getHeight() - layoutHeight) / 2
                    + (offsetRange * mSpanCount - getFirstPositionInRowByPosition(focusPosition) + firstItemPosition) / mSpanCount * (mDecoratedChildHeight + vItemGap);

            LogHelper.showLog(this, "layoutHeight = " + layoutHeight + " getHeight = " + getHeight());
            LogHelper.showLog(this,"anchorType : " + anchorType + " firstItemPosition : " + firstItemPosition + " layoutItemCount : " + layoutItemCount + " offsetRange : " + offsetRange + " focusPosition : " + focusPosition + " layoutTop = " + startLayoutTop);
            layoutGrid(recycler, firstItemPosition, layoutItemCount, startLayoutTop, getPaddingLeft());
        }else {
            // Sets axis.y to the centre of the final row.
            getCenterAxisCoordinate(state.getItemCount() - 1);
            //防止第一个和最后一个同时出现
            int futureDrawHeight = axis.y - mDecoratedChildHeight / 2;
            axis.reset();
            int itemCount;
            // Both branches ask for every row; in the second one layoutGrid stops once a row
            // starts below the view height.
            if (futureDrawHeight <= getHeight()) {
                //整个列表的高度没有超过屏幕空间,直接绘制整个列表
                itemCount = state.getItemCount();
            } else {
                itemCount = getRangeCount(state.getItemCount()) * mSpanCount;
            }
            layoutGrid(recycler, 0, itemCount, getPaddingTop(), getPaddingLeft());
            LogHelper.showLog(this, "anchorType : " + anchorType + " itemCount : " + itemCount + " stateItemCount : " + state.getItemCount());
        }
    }

    /**
     * 计算锚点的位置(指定ItemView所在行的中心纵坐标)
     * @param position ItemView的position
     */
    private void getCenterAxisCoordinate(int position) {
        // Rows up to and including the position, so y is that row's bottom minus half an item:
        // position 5, span 4, item 200, gap 20, top padding 20 gives 2 * 200 + 20 + 20 - 100 =
        // 340.
        int rangeCount = getRangeCount(position + 1);
        axis.y = rangeCount * mDecoratedChildHeight + (rangeCount - 1) * vItemGap + getPaddingTop() - mDecoratedChildHeight / 2;
    }


    /**
     * 获取所有的内容的高度
     *
     * @param state RecyclerView的State对象
     * @return 所有的内容的高度
     */
    private int getAxisLength(RecyclerView.State state) {
        int rangeCount = getRangeCount(state.getItemCount());
        // Full content height with both paddings: 22 items, span 4 gives 6 rows, 6 * 200 + 5 * 20
        // + 40 = 1340.
        return rangeCount * mDecoratedChildHeight + (rangeCount - 1) * vItemGap + getPaddingTop() + getPaddingBottom();
    }

    /**
     * 根据ItemView的position获取到所在行第一个ItemView的position
     *
     * @param focusPosition 元素在列表中的位置
     * @return 第一列的ItemView的位置
     */
    private int getFirstPositionInRowByPosition(int focusPosition) {
        // Rounds down to a multiple of the span: 21 with span 4 gives 20.
        return focusPosition % mSpanCount == 0 ? focusPosition : focusPosition - focusPosition % mSpanCount;
    }


    /**
     * 根据所有ItemView的数量和RecyclerView的横向数量计算出所有ItemView所占有的行数
     *
     * @param itemCount ItemView的数量
     * @return 一共多少行
     */
    private int getRangeCount(int itemCount) {
        // Ceiling division: 22 items with span 4 give 6 rows, 20 give 5.
        return itemCount % mSpanCount == 0 ? itemCount / mSpanCount : itemCount / mSpanCount + 1;
    }


    /**
     * GridLayoutManager布局方式的布局方法
     *
     * @param recycler         recyclerView的Recycler对象
     * @param firstPosition    第一个要布局的ItemView的position
     * @param layoutItemCount  要布局的ItemView的数量
     * @param firstRowTop      第一行ItemView的顶部坐标
     * @param marginLeft       每行第一个ItemView的左侧坐标
     */
    private void layoutGrid(RecyclerView.Recycler recycler, int firstPosition, int layoutItemCount, int firstRowTop, int marginLeft) {
        // right keeps the previous cell's right edge, so the next column starts one horizontal gap
        // after it.
        int right = 0;
        int top = 0;
        int totalWidth = getWidth() - getPaddingRight();
        //记录当前ItemView的左侧坐标
        int currentLeft = marginLeft;
        for (int i = firstPosition; i < firstPosition + layoutItemCount; i++) {
            // Both checks test the previously placed cell, so placement stops once a cell reached
            // the right edge or a row started below the view.
            if (currentLeft >= totalWidth) {
                break;
            } else {
                if (top > getHeight()) {
                    break;
                }
            }
            // Guards against a count that runs past the adapter, as the middle-anchor case can
            // request.
            if (i > getItemCount() - 1) {
                break;
            }
            View view = recycler.getViewForPosition(i);
            addView(view, i);
            // Measures with no space already used, so every cell gets the full available size.
            measureChildWithMargins(view, 0, 0);
            int left;
            // The column comes from the adapter position, not the offset from firstPosition, so
            // the first item of each row starts at marginLeft.
            if (i % mSpanCount == 0) {
                left = marginLeft;
            } else {
                left = right + hItemGap;
            }
            currentLeft = left;
            if ((i - firstPosition) / mSpanCount == 0) {
                top = firstRowTop;
            } else {
                // top comes from the row index counted from firstPosition. With span 4, pitch 120,
                // firstRowTop 0 and firstPosition 0, position 9 lands at 240.
                top = ((i - firstPosition) / mSpanCount) * (getDecoratedMeasuredHeight(view) + vItemGap) + firstRowTop;
            }
            // Each cell is placed at its own measured size; only the row pitch reads the height
            // from the current view.
            right = left + getDecoratedMeasuredWidth(view);
            layoutDecorated(view, left, top, right, top + getDecoratedMeasuredHeight(view));
        }
    }


    /**
     * 通过Adapter获取到一个View,来初始化每一个Item的宽高
     *
     * @param recycler recyclerView的Recycler对象
     */
    private void initDecoratedWAndH(RecyclerView.Recycler recycler) {
        // Position 0 serves as the template: every cell is assumed to share its decorated size.
        View view = recycler.getViewForPosition(0);
        // The view is attached so it can be measured with its layout params, then scrapped so
        // layoutGrid can reuse it.
        addView(view);
        measureChildWithMargins(view, 0, 0);
        mDecoratedChildWidth = getDecoratedMeasuredWidth(view);
        mDecoratedChildHeight = getDecoratedMeasuredHeight(view);
        detachAndScrapView(view, recycler);
        LogHelper.showLog(this, "initDecoratedWAndH W and H = " + mDecoratedChildWidth + " and " + mDecoratedChildHeight);
    }


    /**
     * 判断RecyclerView是否可以垂直滑动
     */
    @Override
    public boolean canScrollVertically() {
        // HORIZONTAL turns vertical scrolling off; no horizontal layout exists here.
        return mOrientation == VERTICAL;
    }

    /**
     * 进行RecyclerView垂直方向的滑动,此关键点是添加布局到窗口中,
     * 核心思想是使焦点的Position在所有RecyclerView中的Position的相同位置
     *每个滑动方向都要试着添加ItemView,如果超出边界则不做任何响应
     * @param dy RecyclerView的滑动量(dy < 0: 向上滑动 / dy > 0 : 向下滑动)
     * @param recycler RecyclerView的回收内容的Recycler对象
     * @param state RecyclerView的状态对象
     * @return 返回 真实的滚动量
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Accumulates the distance actually scrolled, with the same sign as dy; returning less
        // than requested tells RecyclerView an edge was reached.
        int realScrollOffset = 0;
        if (getChildCount() == 0) {
            return realScrollOffset;
        }
        if (dy < 0) {
            int willScroll = dy;
            //当我们上滑到我们view不够再往上填充的时候，就要移动到顶部了
            while (realScrollOffset > willScroll) {
                View view = getChildAt(0);
                //相对于父布局的位置,如果位于父布局中的顶部,则向上滚轮的距离为0
                int firstChildTop = getDecoratedTop(view);
                // How far child 0 sits above the padded top. With dy -100 and child 0 at -60 under
                // padding 20, this is 80, so 80 is scrolled and one more row is added above.
                int topOffset = -firstChildTop + getPaddingTop();
                //所需要求的滚动距离
                int currentScroll = Math.min(realScrollOffset - willScroll, Math.max(topOffset, 0));
                realScrollOffset -= currentScroll;
                //进行View的滚动
                offsetChildrenVertical(currentScroll);
                LogHelper.showLog(this, "mFirstVisiblePosition = " + mFirstVisiblePosition);
                // fillUp reads mFirstVisiblePosition, so the row is added first and the position
                // moved back one row afterwards.
                if (mFirstVisiblePosition > 0 && realScrollOffset > willScroll) {
                    View firstVisibleView = getChildAt(0);
                    int firstViewLayoutTopOffset = getDecoratedTop(firstVisibleView);
                    fillUp(recycler, getPaddingLeft(), firstViewLayoutTopOffset - vItemGap);
                    mFirstVisiblePosition -= mSpanCount;
                } else {
                    break;
                }
            }
        } else if (dy > 0) {
            int bottomOffset = getHeight();
            int willScroll = dy;
            while (realScrollOffset < willScroll) {
                View lastView = getChildAt(getChildCount() - 1);
                int bottom = getDecoratedBottom(lastView);
                // How far the last child reaches below the padded bottom; with dy 100 and an
                // overflow of 30, 30 is scrolled and a row is appended.
                int bottomOverflow = bottom - (bottomOffset - getPaddingBottom());
                int currentScroll = -Math.min(willScroll - realScrollOffset, Math.max(bottomOverflow, 0));
                realScrollOffset -= currentScroll;
                offsetChildrenVertical(currentScroll);
                // Adds a row only while items beyond those attached remain.
                if (realScrollOffset < willScroll && state.getItemCount() > mFirstVisiblePosition + getChildCount()) {
                    View lastVisibleView = getChildAt(getChildCount() - 1);
                    int lastViewLayoutBottomOffset = getDecoratedBottom(lastVisibleView);
                    fillDown(recycler, getPaddingLeft(), lastViewLayoutBottomOffset + vItemGap);
                } else {
                    break;
                }
            }
        }
        // Drops rows that scrolled out and shifts mFirstVisiblePosition by the leading children
        // removed.
        recycleViewsOutOfBounds2(recycler);
        return realScrollOffset;
    }

    /**
     * 清除不可见的item
     * @param recycler 回收的View
     */
    final void recycleViewsOutOfBounds2(RecyclerView.Recycler recycler) {
        final int childCount = getChildCount();
        final int parentWidth = getWidth();
        final int parentHeight = getHeight();
        boolean foundFirst = false;
        int first = 0;
        int last = 0;
        // Kept rows span from the first to the last visible or focused child, widened to whole
        // rows of mSpanCount children by child index.
        for (int i = 0; i < childCount; i++) {
            final View v = getChildAt(i);
            //判断item是否超出可见区域
            final boolean outRight = getDecoratedRight(v) < 0 ||
                    getDecoratedLeft(v) > parentWidth;
            final boolean outBottom = getDecoratedBottom(v) < 0 ||
                    getDecoratedTop(v) > parentHeight;
            //有焦点或在可见区域内的item所在的行需要保留
            if (v.hasFocus() || !(outRight || outBottom)) {
                if (!foundFirst) {
                    first = i / mSpanCount * mSpanCount;
                    foundFirst = true;
                }
                last = i / mSpanCount * mSpanCount + mSpanCount -1;
            }
        }
        // Trailing children go first, so the indexes of the leading ones stay valid for the next
        // loop.
        for (int i = childCount - 1; i > last; i--) {
            removeAndRecycleViewAt(i, recycler);
        }
        for (int i = first - 1; i >= 0; i--) {
            removeAndRecycleViewAt(i, recycler);
        }
        if (getChildCount() == 0) {
            mFirstVisiblePosition = 0;
        } else {
            // With span 4 and the first kept child at index 5, first is 4 and
            // mFirstVisiblePosition rises by 4.
            mFirstVisiblePosition = mFirstVisiblePosition + first;
        }
    }

    /**
     * 从RecyclerView的顶部添加补齐布局
     *
     * @param left 用来确定添加的View的绘制坐标
     * @param top  用来确定添加的View的绘制坐标
     */
    private void fillUp(RecyclerView.Recycler recycler, int left, int top) {
        // The row just before mFirstVisiblePosition, so the caller must update that field only
        // after this call.
        int firstFillingViewPosition = mFirstVisiblePosition - mSpanCount;
        int right = 0;
        for (int i = 0; i < mSpanCount; i++) {
            int position = firstFillingViewPosition + i;
            // Nothing is added when the row would start before position 0.
            if (position < 0 || position > getItemCount() - 1) {
                break;
            }
            View view = recycler.getViewForPosition(position);

            addView(view, 0);

            measureChildWithMargins(view, 0, 0);
            //要填充的View的左上角坐标
            int topAddedViewLayoutLeft = i % mSpanCount == 0 ? left : right + hItemGap;
            right = topAddedViewLayoutLeft + getDecoratedMeasuredWidth(view);
            // top is the bottom edge of the new row, which sits just above the current first row.
            layoutDecorated(view, topAddedViewLayoutLeft, top - getDecoratedMeasuredHeight(view), right, top);
        }
    }


    /**
     * 从RecyclerView的底部添加补齐布局
     *
     * @param left 用来确定添加的View的绘制坐标
     * @param top  用来确定添加的View的绘制坐标
     */
    private void fillDown(RecyclerView.Recycler recycler, int left, int top) {
        // The position just after the last attached child.
        int firstFillingViewPosition = mFirstVisiblePosition + getChildCount();
        int right = 0;
        for (int i = 0; i < mSpanCount; i++) {
            int position = firstFillingViewPosition + i;
            // Stops at the adapter's end, so a final row may be partial.
            if (position < 0 || position >= getItemCount()) {
                break;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int topAddedViewLayoutLeft = i % mSpanCount == 0 ? left : right + hItemGap;
            int bottom = top + getDecoratedMeasuredHeight(view);
            right = topAddedViewLayoutLeft + getDecoratedMeasuredWidth(view);
            // The new row's top edge is the given top.
            layoutDecorated(view, topAddedViewLayoutLeft, top, right, bottom);
        }

    }


    /***
     * 这个方法是在请求焦点的时候回调，如果我们重写了View的onFocusSearch
     * 就要在LayoutManager里也实现这个方法，以确保去焦点的时候会有响应
     * 例如我们有的item获得焦点了，按下up,就要快速显示up下面的item,
     * 然后响应滚动。绘制的过程由上面的滚动方法接管
     */
    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Runs when normal focus search finds no neighbour, which happens when the next row is not
        // attached yet.
        View resultView = null;
        if (getChildCount() == 0) {
            return resultView;
        }
        if (direction == View.FOCUS_UP || direction == View.FOCUS_BACKWARD) {
            // Requires mFirstVisiblePosition of at least one row: with span 4, 4 passes (4 - 3 =
            // 1) and 3 fails (0).
            if (mFirstVisiblePosition - (mSpanCount - 1) > 0) {
                View firstVisibleView = getChildAt(0);
                int topOffset = getDecoratedTop(firstVisibleView);
                fillUp(recycler, getPaddingLeft(), topOffset - vItemGap);
                mFirstVisiblePosition -= mSpanCount;
                // Targets the cell one row up; if it is missing or not focusable, the default
                // search is used.
                resultView = findViewByPosition(getPosition(focused) - mSpanCount);
                if (resultView == null || !resultView.isFocusable()) {
                    resultView = super.onFocusSearchFailed(focused, direction, recycler, state);
                }
            }
        }

        if (direction == View.FOCUS_DOWN || direction == View.FOCUS_FORWARD) {
            // Only when items beyond the attached children remain is a row appended below.
            if (mFirstVisiblePosition + getChildCount() < state.getItemCount()) {
                View lastVisibleView = getChildAt(getChildCount() - 1);
                int topOffset = getDecoratedBottom(lastVisibleView);
                fillDown(recycler, getPaddingLeft(), topOffset + vItemGap);
                resultView = findViewByPosition(getPosition(focused) + mSpanCount);
                if (resultView == null || !resultView.isFocusable()) {
                    resultView = super.onFocusSearchFailed(focused, direction, recycler, state);
                }
            }
        }
        // Null when no row could be added in that direction; left and right are not handled here.
        return resultView;
    }

    @Override
    int getFocusPosition() {
        return mFocusPosition;
    }

    @Override
    void addCallback(FocusCallback callback) {
        mCallback = callback;
    }

    @Override
    void setItemGap(int hItemGap, int vItemGap) {
        this.hItemGap = hItemGap;
        this.vItemGap = vItemGap;
    }

    @Override
    public Point getPendingScrollOffset() {
        return pendingScrollPoint;
    }

    @Override
    boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Restores focus to the remembered position; it fails when that view is not attached.
        View view = findViewByPosition(mFocusPosition);
        LogHelper.showLog(this, "onRequestFocusInDescendants view = " + view);
        return view != null && view.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        LogHelper.showLog(this, "onItemsAdded .... ");
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
    }


    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount);
        LogHelper.showLog(this, "onItemsUpdated .... ");
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        // A whole-data-set change is refused by throwing after the parent call.
        throw new IllegalStateException("We don't want you to call notifyDataSetChanged method!");
    }


}
