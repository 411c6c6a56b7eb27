/*
 * Lays out adapter items as a vertical stack of groups, each a grid of mSpanCount equally sized
 * columns, with an extra group gap between groups, and keeps the focused item centred on screen. A
 * layout pass measures the first item as a size template and builds per-position tables in
 * GroupDataHelper: group index, index in group and content Y. It then places the visible window
 * starting from a row chosen around mFocusPosition. Scrolling shifts the attached children and
 * adds one row at a time above or below through fillUp and fillDown, which rely on
 * mFirstVisiblePosition plus the child count naming a contiguous run of positions. Focus changes
 * trigger a smooth scroll that centres the focused child.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;

import com.zalnotix.ui.base.util.LogHelper;
import com.zalnotix.ui.tv.view.FocusCallback;

public class GroupLayoutManager extends NLayoutManager {
    public static final String TAG = "GroupLayoutManager";
    public static final boolean DEBUG = false;
    /**
     * Columns per grid row; every row, group-height and fill computation divides by it, so it must
     * be at least 1.
     */
    private int mSpanCount = 1;
    //组间间隔
    private int mGroupGap = 0;
    /**
     * Last kind of adapter change recorded by the onItems callbacks; DATA_UPDATE_NO until the
     * first change arrives.
     */
    private int dataUpdateState = DataUpdateState.DATA_UPDATE_NO;
    /**
     * Holds the content height and scroll totals; reset at the start of every layout pass.
     */
    final AnchorInfo mAnchorInfo = new AnchorInfo();
    private GroupDataHelper groupDataHelper;
    /**
     * True until the first handled focus request, which then zeroes the accumulated scroll total.
     */
    private boolean isFirstLayoutChildren = true;
    private FocusCallback callback;
    //layoutGrid的返回值：继续填充 / 超出屏幕中断填充
    private static final int FILL_GROUP_CONTINUE = 0x00;
    private static final int FILL_GROUP_INTERRUPT = -1;

    /**
     * When true, onRequestChildFocus neither records the focus position nor scrolls; set through
     * setSwitch.
     */
    boolean switcher;
    /**
     * Sum of the dy values requested since the last handled focus request, where it is added to
     * mAnchorInfo.mCurrentTotalScrollY; it counts requested, not actually scrolled, distance.
     */
    private int mCurrentScrollY;

    /**
     * Each element of groups is one group's item count in adapter order; the array is stored by
     * reference in the helper.
     */
    public GroupLayoutManager(int spanCount, int groups[]) {
        this.mSpanCount = spanCount;
        groupDataHelper = new GroupDataHelper();
        groupDataHelper.mGroups = groups;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        LogHelper.showLog(this, "onLayoutChildren execute ... isPreLayout = " + state.isPreLayout() + " count = " + state.getItemCount() + " childCount = " + getChildCount());
        //一、初始化数据
        // 1、ViewHolder宽高
        // 2、mAnchorInfo
        // 3、分组数据
        mAnchorInfo.reset();
        // Clearing first means every pass rebuilds the tables from mGroups alone.
        groupDataHelper.reset();

        // Must run before initAnchorInfoAndGroupData, since every cached Y coordinate and the real
        // height are built from the measured child height.
        initDecoratedWAndH(recycler);

        // All attached children go to scrap so the placement below starts from an empty layout and
        // can reuse them.
        detachAndScrapAttachedViews(recycler);
        initAnchorInfoAndGroupData(groupDataHelper.mGroups);
        //二、检查数据是否有更新，有更新时的处理尚未实现
        if (checkoutIfDataUpdate()) {
        }
        //三、以mFocusPosition为准展开可见Item
        layoutVisibleItems(recycler, mFocusPosition);
    }

    /**
     * 展开可见的ItemView
     * 数据更新情况下，无法从0开始布局，因为需要key item在第一个，首先需要知道当前屏幕之前的Item是属于哪个Group的，需要位于Group的最后一个，才好继续布局
     */
    private void layoutVisibleItems(RecyclerView.Recycler recycler, int focusPosition) {
        //计算keyItem当前展开的中心点Y轴坐标
        int focusAxisCoor = groupDataHelper.getAxisCoorForPosition(focusPosition) + mDecoratedChildHeight / 2 + getPaddingTop();
        //计算当前Item到列表底边的距离
        int yOffset = (mAnchorInfo.mRealHeight - focusAxisCoor);
        // focusAxisCoor above is the focused item's centre in content coordinates including top
        // padding; e.g. Y 900, item height 100 and padding 20 give 970.
        LogHelper.showLog(this, "layoutVisibleItems focusAxisCoor = " + focusAxisCoor + " half height = " + (getHeight() / 2));
        //判断当前Item中心点是否在屏幕上半部分
        if (focusAxisCoor < getHeight() / 2) {
            //计算可以直接从顶部选择组展开
            layoutGroups(recycler, 0, getPaddingTop());
        } else {
            // When the focused item is in the lower half, search for the item whose row, with the
            // gap below it, covers the screen top once the focused item is centred. upExtraY is that
            // centring shift, and shiftedTop is the candidate's top after the shift. Example: height
            // 1000, item height 100, focus at 900 gives upExtraY = 900 + 50 - 500 = 450, so an item
            // at 400 gives shiftedTop = -50 and matches, while one at 350 gives shiftedTop = -100 and
            // matches only when a gap follows its row.
            int mOffsetPosition = -1;
            //从当前Item向上查找
            for (int candidatePosition = focusPosition; candidatePosition >= 0; candidatePosition--) {
                int focusY = groupDataHelper.getAxisCoorForPosition(focusPosition);
                int upExtraY = focusY + mDecoratedChildHeight / 2 - getHeight() / 2;
                int shiftedTop = groupDataHelper.getAxisCoorForPosition(candidatePosition) - upExtraY;
                //查找组第一个数据，该数据低于屏幕顶部，即超出Top一点点，
                LogHelper.showLog(this, "mOffsetPosition focusY = " + focusY + " height = " + getHeight() + " upExtraY = " + upExtraY + " aa = " + groupDataHelper.getAxisCoorForPosition(candidatePosition));
                // rowGap is the space below the candidate's row: vItemGap, plus mGroupGap when the
                // row is the last of its group, so the match window covers the row and the gap
                // beneath it.
                int rowGap = vItemGap + (isPositionAtHisGroupEnd(candidatePosition) ? mGroupGap : 0);
                if (shiftedTop <= 0 && (shiftedTop + mDecoratedChildHeight + rowGap > 0)) {
                    // The loop runs downward and keeps overwriting, so the result is the lowest
                    // matching position; every item of a row shares one Y, so this is the first
                    // item of that row.
                    mOffsetPosition = candidatePosition;
                }
            }
            //获取到mFirstOffsetPosition
            LogHelper.showLog(this, "layoutVisibleItems mOffsetPosition = " + mOffsetPosition);
            //从mOffsetPosition开始填充该组剩余Item，再继续展开后面的组
            if (mOffsetPosition != -1) {
                // fillItemCount counts from mOffsetPosition to the end of its group; e.g. a 5-item
                // group with the offset at index 3 gives 2.
                int indexInGroup = groupDataHelper.getIndexInGroupForPosition(mOffsetPosition);
                int groupIndex = groupDataHelper.getGroupIndexForPosition(mOffsetPosition);
                int fillItemCount = groupDataHelper.mGroups[groupIndex] - indexInGroup;
                //计算offsetPosition的中心点到屏幕中心点的距离
                int offsetY = focusAxisCoor - groupDataHelper.getAxisCoorForPosition(mOffsetPosition) - getHeight() / 2 - vItemGap;
                LogHelper.showLog(this, "fill update mOffsetPosition = " + mOffsetPosition + ",fillItemCount = " + fillItemCount + ",offsetY = " + (-offsetY));
                // The matched row is placed at top -offsetY with only the remainder of its group;
                // layoutGroups then continues from the next group.
                layoutGrid(recycler, mOffsetPosition, fillItemCount, -offsetY, getPaddingLeft());
                //根据当前展开的列计算出展开的行数
                int showRowCount = (fillItemCount - 1) / mSpanCount;
                //计算下个item的Top坐标
                int nextTop = mDecoratedChildHeight - offsetY + mDecoratedChildHeight * showRowCount + mGroupGap;
                // The next group's top adds (showRowCount + 1) row heights and vertical gaps plus
                // mGroupGap, matching the per-group advance in layoutGroups; showRowCount is the
                // row count minus one, e.g. 5 items over 3 columns give 1.
                layoutGroups(recycler, groupIndex + 1, nextTop + (showRowCount + 1) * vItemGap);
                // Scroll filling computes the next position as mFirstVisiblePosition plus the
                // child count, so this must name the first placed item.
                mFirstVisiblePosition = mOffsetPosition;
            } else {
                int offsetY = focusAxisCoor - getHeight() / 2;
            }

        }
    }


    /**
     * 展开Group
     *
     * @param recycler
     * @param groupIndex
     */
    private void layoutGroups(RecyclerView.Recycler recycler, int groupIndex, int top) {
        // startPosition becomes the sum of the sizes of all groups before groupIndex, which is the
        // adapter position of that group's first item.
        int startPosition = 0;
        int groups[] = groupDataHelper.mGroups;
        // An out-of-range groupIndex, such as one past the last group when the offset row sits in
        // the final group, places nothing.
        if (groups != null && groupIndex >= 0 && groupIndex < groups.length) {
            int left = getPaddingLeft();
            if (groupIndex > 0) {
                for (int i = 0; i < groupIndex; i++) {
                    startPosition += groups[i];
                }
            }
            for (int i = groupIndex; i < groups.length; i++) {
                int result = layoutGrid(recycler, startPosition, groups[i], top, left);
                // layoutGrid returns FILL_GROUP_INTERRUPT once a row would start below the view or
                // positions run out, and later groups are then skipped.
                if (result == -1) {
                    break;
                }
                //计算下一个Group的top坐标
                int currentGroupHeight;
                // Group height is rows times child height plus one vertical gap between each pair
                // of rows; e.g. 5 items in 3 columns make 2 rows, 2h + vItemGap.
                if (groups[i] % mSpanCount == 0) {
                    currentGroupHeight = mDecoratedChildHeight * (groups[i] / mSpanCount) + vItemGap * (groups[i] / mSpanCount - 1);
                } else {
                    currentGroupHeight = mDecoratedChildHeight * (groups[i] / mSpanCount + 1) + vItemGap * (groups[i] / mSpanCount);
                }
                if (i == groups.length - 1) {
                    top = currentGroupHeight + getPaddingBottom();
                } else {
                    // The next group starts one group gap plus one vertical item gap below this
                    // group's last row.
                    top += currentGroupHeight + mGroupGap + vItemGap;
                }
                startPosition += groups[i];
            }
        }
    }


    /**
     * 绘制每一组Item
     * <p>
     * top：第一张卡片Top坐标
     * count:该组Item的总数
     * left:第一张卡片的left坐标
     *
     * @param recycler
     */
    private int layoutGrid(RecyclerView.Recycler recycler, int startPosition, int count, int top, int left) {
        boolean interrupt = false;
        int bottom = top + mDecoratedChildHeight;
        int endPosition = startPosition + count;
        // right is the inner right edge; the loop also stops once left reaches it.
        int right = getWidth() - getPaddingRight();
        int rightAxis = 0;
        View itemView;
        //当底部坐标小于控件高度，或者left没有填充满一行
        for (int i = startPosition; i < endPosition && (left < right); i++) {
            // Items after the first advance one column while left is below (childWidth + hItemGap)
            // * (mSpanCount - 1), the left edge of the last column when left padding is zero;
            // otherwise they wrap to a new row at the left padding.
            if (i != startPosition) {
                //首个item不需要计算位置
                if (left < (mDecoratedChildWidth + hItemGap) * (mSpanCount - 1)) {
                    left = rightAxis + hItemGap;
                } else {
                    top = bottom + vItemGap;
                    bottom = top + mDecoratedChildHeight;
                    left = getPaddingLeft();    //换行，重置到最左边
                }
            }
            // Only the row's top is tested against the view height, so a partly visible last row
            // is still placed; running past the adapter's last position also interrupts.
            if (top > getHeight() || i > getItemCount() - 1) {
                interrupt = true;
                break;
            }
            itemView = recycler.getViewForPosition(i);
            // Appended, so child order follows position order from any start position.
            addView(itemView);
            measureChildWithMargins(itemView, 0, 0);
            // Width comes from each view's own measure, while bottom uses the template height from
            // initDecoratedWAndH for every row.
            rightAxis = left + getDecoratedMeasuredWidth(itemView);

            layoutDecorated(itemView, left, top, rightAxis, bottom);
            LogHelper.showLog(this, "layoutGrid bottom = " + bottom);
        }
        return interrupt ? FILL_GROUP_INTERRUPT : FILL_GROUP_CONTINUE;
    }

    /**
     * Per-position lookup tables built by initAnchorInfoAndGroupData; SparseIntArray.get returns 0
     * for an unmapped key, so an unknown position reads as group 0, index 0 and Y 0.
     */
    private static class GroupDataHelper {
        //组数据，mGroup中每个元素值为一组的长度
        int[] mGroups;
        //每个位置属于哪个分组
        SparseIntArray groupIndexForPosition = new SparseIntArray();
        //每个位置在自己分组的索引
        SparseIntArray indexInGroupForPosition = new SparseIntArray();
        /**
         * Top Y of each position in content coordinates, without top padding or scroll.
         */
        SparseIntArray axisCoorForPosition = new SparseIntArray();


        void reset() {
            groupIndexForPosition.clear();
            indexInGroupForPosition.clear();
            axisCoorForPosition.clear();
        }

        void setGroupIndexForPosition(int position, int groupIndex) {
            groupIndexForPosition.put(position, groupIndex);
        }

        int getGroupIndexForPosition(int position) {
            return groupIndexForPosition.get(position);
        }

        void setIndexInGroupForPosition(int position, int indexInGroup) {
            indexInGroupForPosition.put(position, indexInGroup);
        }

        int getIndexInGroupForPosition(int position) {
            return indexInGroupForPosition.get(position);
        }

        void setAxisCoorForPosition(int position, int axisCoor) {
            axisCoorForPosition.put(position, axisCoor);
        }

        int getAxisCoorForPosition(int position) {
            return axisCoorForPosition.get(position);
        }
    }

    /**
     * Layout-wide measurements: mRealHeight is set by initAnchorInfoAndGroupData, and
     * mCurrentTotalScrollY is accumulated in onRequestChildFocus.
     */
    private static class AnchorInfo {
        //列表展开后的实际总高度
        int mRealHeight;
        // item 距离顶部的偏移高度
        int mPositionOffsetY;
        //当前偏移量高度
        int mCurrentTotalScrollY;

        void reset() {
            mRealHeight = 0;
            mCurrentTotalScrollY = 0;
            mPositionOffsetY = 0;
        }
    }

    /**
     * Kinds of adapter change set by the onItems callbacks and tested only by
     * checkoutIfDataUpdate.
     */
    private static class DataUpdateState {
        static final int DATA_UPDATE_NO = -1;
        static final int DATA_UPDATE_ADDED = 0;
        static final int DATA_UPDATE_CHANGED = 1;
        static final int DATA_UPDATE_REMOVED = 2;
        static final int DATA_UPDATE_UPDATED = 3;
        static final int DATA_UPDATE_MOVED = 4;
    }


    /**
     * 初始化子View宽高度
     *
     * @param recycler
     */
    private void initDecoratedWAndH(RecyclerView.Recycler recycler) {
        // With no items the previous sizes are left as they are.
        if (getItemCount() == 0) {
            return;
        }
        // Position 0 is the size template for every item; the view is added only to be measured
        // and is then scrapped so the layout pass can reuse it.
        View child = recycler.getViewForPosition(0);
        addView(child);
        measureChildWithMargins(child, 0, 0);
        mDecoratedChildWidth = getDecoratedMeasuredWidth(child);
        mDecoratedChildHeight = getDecoratedMeasuredHeight(child);
        detachAndScrapView(child, recycler);
        LogHelper.showLog(this, "initDecoratedWAndH W and H = " + mDecoratedChildWidth + " and " + mDecoratedChildHeight);
    }

    /**
     * 检查数据是否有更新
     */
    private boolean checkoutIfDataUpdate() {
        // True for every recorded kind except DATA_UPDATE_NO.
        return dataUpdateState == DataUpdateState.DATA_UPDATE_ADDED || dataUpdateState == DataUpdateState.DATA_UPDATE_CHANGED
                || dataUpdateState == DataUpdateState.DATA_UPDATE_MOVED || dataUpdateState == DataUpdateState.DATA_UPDATE_REMOVED
                || dataUpdateState == DataUpdateState.DATA_UPDATE_UPDATED;
    }

    /**
     * 更新位置数据到内部容器中，包括
     * 1、每个位置所占的位置real axis
     * 2、展开后列表的真实高度
     * <p>
     * 分组数据，mGroup中每个元素值为一组的长度
     */
    private void initAnchorInfoAndGroupData(int groups[]) {
        int startPosition = 0;
        int top = 0;
        int groupHeight;
        //获取当前分组所占空间
        int currentGroupRow;
        // Example with mSpanCount 3, child height h, gap g, group gap G and groups {5, 3}:
        // positions 0-2 get Y 0 and 3-4 get h+g, group 0 is 2h+g high, positions 5-7 get 2h+2g+G,
        // and mRealHeight is 3h+2g+G plus both paddings.
        for (int i = 0; i < groups.length; i++) {
            int groupSize = groups[i];
            //获取当前分组的真实行数
            currentGroupRow = groups[i] / mSpanCount;
            if (groups[i] % mSpanCount == 0) {
                groupHeight = mDecoratedChildHeight * currentGroupRow + vItemGap * (currentGroupRow - 1);
            } else {
                groupHeight = mDecoratedChildHeight * (currentGroupRow + 1) + vItemGap * currentGroupRow;
            }
            for (int indexInGroup = 0; indexInGroup < groupSize; indexInGroup++) {
                int position = startPosition + indexInGroup;
                groupDataHelper.setGroupIndexForPosition(position, i);
                groupDataHelper.setIndexInGroupForPosition(position, indexInGroup);
                // Y is the group's top plus the item's row inside the group times one row stride,
                // the child height plus the vertical gap.
                groupDataHelper.setAxisCoorForPosition(position, top + (indexInGroup / mSpanCount) * (mDecoratedChildHeight + vItemGap));
                LogHelper.showLog(this, "position = " + (position) + " <> axisCoor = " + (top + (indexInGroup / mSpanCount) * (mDecoratedChildHeight + vItemGap)));
            }
            top += groupHeight + mGroupGap + vItemGap;
            // The trailing group and item gaps added above are taken back off for the last group;
            // with an empty groups array mRealHeight stays 0 from the reset.
            if (i == groups.length - 1) {
                mAnchorInfo.mRealHeight = top - mGroupGap - vItemGap + getPaddingBottom() + getPaddingTop();
            }
            startPosition += groupSize;
        }
    }


    /**
     * Each change callback only records its kind; onLayoutChildren reads it through
     * checkoutIfDataUpdate.
     */
    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        LogHelper.showLog(this, "onItemsAdded execute ... ");
        dataUpdateState = DataUpdateState.DATA_UPDATE_ADDED;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        LogHelper.showLog(this, "onItemsChanged execute ... ");
        dataUpdateState = DataUpdateState.DATA_UPDATE_CHANGED;
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
        LogHelper.showLog(this, "onItemsRemoved execute ... ");
        dataUpdateState = DataUpdateState.DATA_UPDATE_REMOVED;
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount);
        LogHelper.showLog(this, "onItemsUpdated execute ... ");
        dataUpdateState = DataUpdateState.DATA_UPDATE_UPDATED;
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        super.onItemsMoved(recyclerView, from, to, itemCount);
        LogHelper.showLog(this, "onItemsMoved execute ... ");
        dataUpdateState = DataUpdateState.DATA_UPDATE_MOVED;
    }


    @Override
    public boolean canScrollVertically() {
        // Vertical scrolling is always allowed; scrollVerticallyBy limits the actual distance at
        // both ends.
        return true;
    }


    /**
     * 向上滚动时，在第一个可见Item上方填充一行Item
     *
     * @param recycler
     * @param left
     * @param bottom   新填充行的底边参考坐标
     * @param position 当前第一个可见Item的位置
     */
    private void fillUp(RecyclerView.Recycler recycler, int left, int bottom, int position) {
        //恢复被滑动出屏幕的View
        int currentGroupIndex = groupDataHelper.getGroupIndexForPosition(position);
        int groups[] = groupDataHelper.mGroups;
        //分组总共行数
        int groupRow = groups[currentGroupIndex] % mSpanCount == 0 ? (groups[currentGroupIndex] / mSpanCount) : ((groups[currentGroupIndex] / mSpanCount) + 1);
        int currentPositionInGroupRow = groupDataHelper.getIndexInGroupForPosition(position) / mSpanCount;
        LogHelper.showLog(this, "fillUp firstPosition = " + position + "  groupIndex = " + currentGroupIndex + " groupRowCount= " + groupRow + " positionRow = " + currentPositionInGroupRow);
        // This holds the column of position - 1 within its row, so subtracting it from position -
        // 1 gives that row's first item; e.g. span 3, groups {5, 3}, position 5: index of 4 is 4,
        // column 1, so items 3 and 4 are placed.
        int currentRowFirstPosition = (groupDataHelper.getIndexInGroupForPosition(position - 1) % mSpanCount);
        // mFirstVisiblePosition moves to the new row's first item before any view is added.
        int startPosition = mFirstVisiblePosition = position - 1 - currentRowFirstPosition;
        int endPosition = position - 1;
        //当前填充的行开始高度
        int currentLayoutBottom;
        // When position is in its group's first row, the row above ends the previous group, so the
        // group gap is skipped as well.
        if (currentPositionInGroupRow == 0) {
            //当前的position已经是Group的第一行Item了,需要在Top坐标上面减去Gap
            currentLayoutBottom = bottom - mGroupGap;
        } else {
            currentLayoutBottom = bottom;
        }
        //填充item时候也需要在bottom上减去一个vItemGap
        int currentLayoutTop = currentLayoutBottom - vItemGap;

        View itemView;
        for (int i = startPosition; i <= endPosition && i >= 0 && i < getItemCount(); i++) {
            itemView = recycler.getViewForPosition(i);
            // Each view goes to child index 0, so getChildAt(0), read by scrollVerticallyBy as the
            // top view, comes from this new row; within the row the child order runs opposite to
            // position order.
            addView(itemView, 0);
            measureChildWithMargins(itemView, 0, 0);
            int right = left + getDecoratedMeasuredWidth(itemView);
            // Each view's bottom sits at currentLayoutTop and its top one measured height above.
            layoutDecorated(itemView, left, currentLayoutTop - getDecoratedMeasuredHeight(itemView), right, currentLayoutTop);
            left = right + hItemGap;
        }
    }


    /**
     * Adds the row starting at firstPosition below the attached views, with top being the last
     * child's bottom. The row holds offsetCount + 1 items: a full mSpanCount row, unless it is the
     * last row of a group whose size is not a multiple of mSpanCount, when it holds that
     * remainder. Example, span 3, groups {5, 3}: firstPosition 3 gives 5 % 3 - 1 = 1, so items 3
     * and 4; firstPosition 5 opens group 1 and 3 % 3 == 0, so items 5 to 7.
     */
    private void fillDown(RecyclerView.Recycler recycler, int left, int top, int firstPosition) {
        // Group of the last attached item, compared with firstPosition's group to tell whether the
        // new row opens a new group.
        int lastGroupIndex = groupDataHelper.getGroupIndexForPosition(firstPosition - 1);
        int positionRow = groupDataHelper.getIndexInGroupForPosition(firstPosition) / mSpanCount;
        int nextPositionGroupIndex = groupDataHelper.getGroupIndexForPosition(firstPosition);
        int groups[] = groupDataHelper.mGroups;
        //最后一个Group所占的总行
        int groupRowCount = groups[nextPositionGroupIndex] % mSpanCount == 0 ? (groups[nextPositionGroupIndex] / mSpanCount) : ((groups[nextPositionGroupIndex] / mSpanCount) + 1);
        LogHelper.showLog(this, "fillDown  firstPosition = " + firstPosition + " lastGroupIndex =  " + lastGroupIndex + " positionRow = " + positionRow + "  nextPositionGroupIndex = " + nextPositionGroupIndex);
        int offsetCount;
        if (lastGroupIndex == nextPositionGroupIndex) {
            if (groups[lastGroupIndex] % mSpanCount == 0) {
                offsetCount = mSpanCount - 1;
            } else {
                // The increment makes positionRow 1-based, so equality means firstPosition starts
                // its group's last row.
                if (++positionRow == groupRowCount) {
                    offsetCount = groups[lastGroupIndex] % mSpanCount - 1;
                } else {
                    offsetCount = mSpanCount - 1;
                }


            }
        } else {
            int nextGroupPositionRow = groups[nextPositionGroupIndex] % mSpanCount == 0 ? groups[nextPositionGroupIndex] / mSpanCount : (groups[nextPositionGroupIndex] / mSpanCount + 1);
            if ((++positionRow) < nextGroupPositionRow) {
                offsetCount = mSpanCount - 1;
            } else {
                if (groups[nextPositionGroupIndex] % mSpanCount != 0) {
                    offsetCount = groups[nextPositionGroupIndex] % mSpanCount - 1;
                } else {
                    offsetCount = mSpanCount - 1;
                }
            }
        }
        int startPosition = firstPosition;
        int endPosition = firstPosition + offsetCount;
        LogHelper.showLog(this, "fillDown firstPosition =  " + firstPosition + " startPosition = " + startPosition + "  endPosition = " + endPosition + " offset = " + offsetCount);
        //位于每个组的最后一排需要额外额外计算
        int currentGroupLastRow = (groupDataHelper.getIndexInGroupForPosition(firstPosition - 1) / mSpanCount) + 1;
        int currentGroupTotalRow = groups[lastGroupIndex] % mSpanCount == 0 ? (groups[lastGroupIndex] / mSpanCount) : ((groups[lastGroupIndex] / mSpanCount) + 1);
        if (currentGroupLastRow == currentGroupTotalRow) {
            top += mGroupGap;
        }
        // The vertical item gap separates every pair of rows, on top of any group gap.
        int currentLayoutTop = top + vItemGap;
        for (int i = startPosition; i <= endPosition && i >= 0 && i < getItemCount(); i++) {
            View itemView = recycler.getViewForPosition(i);
            addView(itemView);
            measureChildWithMargins(itemView, 0, 0);
            int realBottom = currentLayoutTop + getDecoratedMeasuredHeight(itemView);
            int right = left + getDecoratedMeasuredWidth(itemView);
            LogHelper.showLog(this, "fillDown items left = " + left + " top = " + currentLayoutTop + " right = " + right + " bottom = " + realBottom);
            layoutDecorated(itemView, left, currentLayoutTop, right, realBottom);
            left = right + hItemGap;
        }
    }


    /**
     * 垂直滚动：平移子View，并按需向上或向下补充一行Item，最后回收滑出屏幕的View
     *
     * @param dy
     * @param recycler
     * @param state
     * @return 实际滚动的距离
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = 0;
        if (getChildCount() == 0) {
            return scrolled;
        }

        // The requested dy is added even when the scroll is cut short at an end.
        mCurrentScrollY += dy;
        final int topBoundary = getPaddingTop();
        final int bottomBoundary = getHeight() - getPaddingBottom();

        if (dy < 0) {
            //向上滚动
            while (scrolled > dy) {
                //第一个可见的view
                View firstChild = getChildAt(0);
                // delta is how far the first child's top lies above the top padding, capped at the
                // distance still to scroll; e.g. dy -120 with the first child 50 px above gives
                // delta 50 and scrolled -50.
                int delta = Math.min(scrolled - dy, Math.max(-getDecoratedTop(firstChild) + topBoundary, 0));
                scrolled -= delta;
                offsetChildrenVertical(delta);
                // A row is added above only while items precede mFirstVisiblePosition and distance
                // remains; otherwise the loop ends, so at position 0 the content stops with its
                // top at the top padding.
                if (mFirstVisiblePosition > 0 && scrolled > dy) {
                    //在第一个view上方填充一行
                    int anchor = getDecoratedTop(firstChild);
                    fillUp(recycler, getPaddingLeft(), anchor, mFirstVisiblePosition);
                } else {
                    break;
                }
            }
        } else if (dy > 0) {
            final int itemCount = state.getItemCount();
            while (scrolled < dy) {
                View lastChild = getChildAt(getChildCount() - 1);
                // delta is minus the distance the last child's bottom extends below the bottom
                // padding, capped at the remaining distance, so the children move up by it.
                int delta = -Math.min(dy - scrolled, Math.max(getDecoratedBottom(lastChild) - bottomBoundary, 0));
                scrolled -= delta;

                offsetChildrenVertical(delta);

                Log.d(TAG, "scrollVerticallyBy dy = " + dy + " scrolled = " + scrolled);
                // Rows are added only while distance remains and mFirstVisiblePosition plus the
                // child count, the next position, is still inside the adapter; this relies on the
                // attached children forming one contiguous run of positions.
                if (!(scrolled < dy && itemCount > mFirstVisiblePosition + getChildCount())) {
                    break;
                }
                //在最后一个view下方填充一行
                int anchor = getDecoratedBottom(getChildAt(getChildCount() - 1));
                fillDown(recycler, getPaddingLeft(), anchor, mFirstVisiblePosition + getChildCount());
            }
        }
        //回收滑动出屏幕的正常item
        recycleViewsOutOfBounds(recycler);
        // May be smaller in magnitude than dy when an end is reached; RecyclerView treats the rest
        // as unconsumed.
        return scrolled;
    }

    public void setSwitch(boolean switcher) {
        this.switcher = switcher;
    }

    /**
     * 子View获得焦点时，将焦点所在的子View滚动到列表垂直居中的位置
     *
     * @return 始终返回true，焦点滚动由自身处理
     */
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // While switcher is set, focus moves are neither recorded nor scrolled, but true is still
        // returned.
        if (!switcher) {
            mFocusPosition = getPositionByView(child);
            int focusedViewY = child.getTop() + child.getHeight() / 2;
            int parentCenterY = getHeight() / 2;
            // alignScrollPosition is the distance from the child's centre to the view's centre;
            // e.g. child top 700, height 100 and view height 1000 give 250, a downward scroll.
            int alignScrollPosition = focusedViewY - parentCenterY;
            //累计滚动距离
            mAnchorInfo.mCurrentTotalScrollY += mCurrentScrollY;
            mCurrentScrollY = 0;
            int maxScrollY = mAnchorInfo.mRealHeight - getHeight();
            LogHelper.showLog(this, "alignScrollPosition after scrollY = " + alignScrollPosition);
            // pendingScrollPoint, returned by getPendingScrollOffset, carries the same distance.
            pendingScrollPoint.y = alignScrollPosition;
            if (mRecyclerView != null) {
                mRecyclerView.smoothScrollBy(0, alignScrollPosition);
            }

            // The first handled focus request discards the total, so scrolling done before it is
            // not counted.
            if (isFirstLayoutChildren) {
                isFirstLayoutChildren = false;
                mAnchorInfo.mCurrentTotalScrollY = 0;
            }
            //启用了自定义绘制顺序时，焦点变化后需要重绘
            if (callback.isChildrenDrawingOrderEnabledInternal()) {
                // callback, dereferenced just above, has to be set through addCallback before a
                // child gains focus with switcher off.
                mRecyclerView.invalidate();
            }
        }
        return true;
    }

    @Override
    public Point getPendingScrollOffset() {
        // Returns the field itself, so callers see the y written by the latest focus request.
        return pendingScrollPoint;
    }

    @Override
    void addCallback(FocusCallback callback) {
        this.callback = callback;
    }

    /**
     * 让当前焦点位置的View请求焦点
     */
    @Override
    boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View view = findViewByPosition(mFocusPosition);
        // Gives false when the focus position has no attached view, e.g. when it lies outside the
        // placed window.
        return view != null ? view.requestFocus(direction, previouslyFocusedRect) : false;
    }

    @Override
    int getFocusPosition() {
        return mFocusPosition;
    }


    @Override
    void setItemGap(int hItemGap, int vItemGap) {
        // The position table and real height use these gaps but are rebuilt only in
        // onLayoutChildren, so a change reaches them on the next layout pass, while scroll filling
        // reads the new values at once.
        this.hItemGap = hItemGap;
        this.vItemGap = vItemGap;
    }

    //组间Gap
    public void setGroupGap(int gap) {
        // Added below each group's last row on top of vItemGap; like the item gaps, it reaches the
        // cached Y table only at the next layout pass.
        this.mGroupGap = gap;
    }


    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        LogHelper.showLog(this, "onFocusSearchFailed ..... lastFocused = " + getPosition(focused) + " direction = " + focusDirection);
        return super.onFocusSearchFailed(focused, focusDirection, recycler, state);
    }

    /**
     * 判断当前position 是否位于所在组的最后一行
     *
     * @return
     */
    private boolean isPositionAtHisGroupEnd(int position) {
        // Example: mSpanCount 3 and a 5-item group give 2 rows, so indices 3 and 4, in row 2,
        // return true and indices 0 to 2 return false.
        int groupIndex = groupDataHelper.getGroupIndexForPosition(position);
        int groupTotalRow = groupDataHelper.mGroups[groupIndex] / mSpanCount;
        groupTotalRow = groupDataHelper.mGroups[groupIndex] % mSpanCount == 0 ? groupTotalRow : groupTotalRow + 1;
        if (groupDataHelper.getIndexInGroupForPosition(position) / mSpanCount + 1 == groupTotalRow) {
            return true;
        }
        return false;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }
}
