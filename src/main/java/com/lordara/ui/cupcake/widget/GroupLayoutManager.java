/*
 * Lays out a vertically scrolling grid whose items are split into groups, with spanCount items per
 * row, each group starting on a new row and an extra gap between groups. On every layout pass it
 * measures position 0 to size all items, indexes each position's group, index in group and y
 * offset, then lays out the visible part, centering the focused item once its center lies past
 * half the view height. Scrolling shifts the attached children, adds a row at a time above or
 * below through fillUp and fillDown, then recycles what left the screen. Focus changes record
 * focusedPosition and smooth-scroll the focused item to the center; the next layout pass starts
 * from that position.
 */
package com.lordara.ui.cupcake.widget;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class GroupLayoutManager extends NLayoutManager {

    /* 每一行有几个item */
    private int spanCount = 1;

    /* 组间距 */
    private int groupSpacing = 30;

    /**
     * Reset at the start of each layout pass; indexGroups then fills totalHeight, the content
     * height including top and bottom padding.
     */
    final ScrollState scrollState = new ScrollState();

    /**
     * Per-position lookup tables rebuilt by indexGroups on every layout; groupSizes comes from the
     * constructor and is kept across passes.
     */
    private PositionIndex positionIndex;

    /* 最近一次数据变化类型: 0 添加, 1 全部改变, 2 移除, 3 更新, 4 移动 */
    private int lastChangeType = -1;

    /**
     * Sum of every dy passed to scrollVerticallyBy since the last focus change, which folds it
     * into scrollState.scrollOffset and clears it.
     */
    private int scrollDelta;
    /**
     * Cleared by the first focus change, which also zeroes scrollState.scrollOffset.
     */
    private boolean needsInitialAlign = true;
    /**
     * While true, onRequestChildFocus ignores focus changes: no position update and no scroll.
     */
    boolean focusLocked;

    /**
     * Set through setChildOrderProvider; it has to be set before any child takes focus, since
     * onRequestChildFocus calls it directly.
     */
    ChildDrawingOrderProvider childOrderProvider;

    /**
     * groupSizes gives the item count of each group in adapter order and is stored as passed;
     * layout looks positions up in the index, so positions beyond the sum of the sizes have no
     * entries.
     */
    public GroupLayoutManager(int spanCount, int[] groupSizes) {
        this.spanCount = spanCount;
        positionIndex = new PositionIndex();
        positionIndex.groupSizes = groupSizes;
    }

    private void log(String log) {
        Log.d("GroupLayoutManager", log);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        log("onLayoutChildren execute ... isPreLayout = "+state.isPreLayout()+" count = "+state.getItemCount() + " childCount = "+getChildCount());

        // Both are cleared before the empty check so an empty adapter leaves no stale heights or
        // positions behind.
        scrollState.reset();

        positionIndex.clear();

        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }
        // Must run before indexGroups, which computes every offset from itemHeight.
        measureItemSize(recycler);

        // measureItemSize left position 0 attached; detaching everything here lets each pass
        // rebuild all children from the recycler in position order.
        detachAndScrapAttachedViews(recycler);
        indexGroups(positionIndex.groupSizes);
        if (!hasDataChanged()) {
        }
        // Lays out around focusedPosition, which is 0 until a child takes focus.
        layoutVisibleItems(recycler,focusedPosition);
    }

    /**
     * Fills the screen either from the top of the content or, when the focused item's center lies
     * at or below half the view height, from the item whose row crosses the top edge once the
     * focused item is centered.
     */
    private void layoutVisibleItems(RecyclerView.Recycler recycler,int position) {

        // Center of the focused item in content coordinates: axis 800, itemHeight 100 and
        // paddingTop 0 give 850.
        int focusAxisCoor = positionIndex.getAxisByPosition(position) + itemHeight / 2 + getPaddingTop(); //焦点Y轴坐标

        int maxPositionOffsetY = scrollState.totalHeight - focusAxisCoor; //项的底部超出RecyclerView之后最大偏移量
        log("layoutVisibleItems focusAxisCoor = " + focusAxisCoor + " half height = "+ getHeight() / 2 );
        // A center above half the view height fits without scrolling, so layout starts at group 0;
        // with height 1000 the center 850 does not, so the first partly visible item is searched
        // for.
        if (focusAxisCoor < getHeight() / 2) { //未超
            layoutGroupsFrom(recycler,0,getPaddingTop());
        } else {

            // Stays -1 when no position qualifies.
            int mOffsetPosition = -1;
            // Scans every position down to 0. The last match wins, so the result is the lowest
            // position whose row covers the top edge once the focused item is centered.
            for (int pos = position; pos >= 0; pos--) {
                //找到当前RecyclerView正可视区域第一个项

                int focusY = positionIndex.getAxisByPosition(position); //焦点Y坐标
                // How far the content must shift up to center the focused item: focusY 800,
                // itemHeight 100 and height 1000 give (50 + 800) - 500 = 350.
                int upExtraY = ((itemHeight / 2 + focusY) - getHeight() / 2);
                int offsetY = positionIndex.getAxisByPosition(pos) - upExtraY; //item距离RecyclerView顶部的偏移
                log("mOffsetPosition focusY = " + focusY + " height = "+ getHeight() +" upExtraY = "+upExtraY + " aa = "+positionIndex.getAxisByPosition(pos));
                // An item whose row, with the spacing below it, covers the top edge counts. With the
                // numbers above, an item at axis 700 sits at -50 and its bottom at 50, so it qualifies.
                int rowSpacing = verticalSpacing + ((positionIndex.getIndexByPosition(pos) / spanCount + 1) * spanCount
                        >= positionIndex.groupSizes[positionIndex.getGroupByPosition(pos)] ? groupSpacing : 0);
                // rowSpacing adds groupSpacing only when pos sits in its group's last row: with
                // spanCount 4 and a group of 10, index 8 gives (8 / 4 + 1) * 4 = 12 >= 10.
                if (offsetY <= 0 && offsetY + itemHeight + rowSpacing > 0) {
                    mOffsetPosition = pos;
                }
            }
            log("layoutVisibleItems mOffsetPosition = " + mOffsetPosition );
            if(mOffsetPosition != -1) {

                // fillItemCount is what remains of the group from mOffsetPosition on; index 8 in a
                // group of 10 leaves 2.
                int indexInGroup = positionIndex.getIndexByPosition(mOffsetPosition);
                int groupIndex = positionIndex.getGroupByPosition(mOffsetPosition);
                int fillItemCount = positionIndex.groupSizes[groupIndex]  - indexInGroup;

                // With focusAxisCoor 850, axis 300, height 1000 and verticalSpacing 0 this is 850
                // - 300 - 500 = 50, so the row is placed at top -50.
                int offsetY = focusAxisCoor - positionIndex.getAxisByPosition(mOffsetPosition) - getHeight() / 2 - verticalSpacing;

                log("fill update mOffsetPosition = " + mOffsetPosition + ",fillItemCount = " + fillItemCount + ",offsetY = "+(-offsetY));
                layoutRow(recycler, mOffsetPosition, fillItemCount, -offsetY, getPaddingLeft());
                // Rows after the first, counted without spacing; 2 items with spanCount 4 give 0.
                int totalHeight = itemHeight * ((fillItemCount - 1) / spanCount); //计算其余行的高度
                // itemHeight - offsetY is the first row's bottom; adding the other rows and
                // groupSpacing gives the next group's top before vertical spacing.
                int topCoorY = itemHeight  - offsetY + totalHeight + groupSpacing;

                // Adds one verticalSpacing per laid-out row, so 2 items with spanCount 4 push the
                // next group down by one spacing.
                layoutGroupsFrom(recycler,groupIndex + 1, topCoorY + verticalSpacing * (((fillItemCount - 1) / spanCount ) + 1));

                // Scrolling derives positions from firstVisiblePosition plus the child count, so
                // this must name the first attached child.
                firstVisiblePosition = mOffsetPosition;
            } else {
                int topCoorY = focusAxisCoor - getHeight() / 2;
            }
        }
    }


    /**
     * Lays out whole groups from groupIndex on, starting at the given top, until a row would start
     * below the view or the positions run out.
     */
    private void layoutGroupsFrom(RecyclerView.Recycler recycler, int groupIndex, int firstGroupTopCoorY) {
        int[] groupSizes = positionIndex.groupSizes;
        if (groupSizes == null) {
            return;
        }
        if(groupIndex >= 0 && groupIndex < groupSizes.length) {
            int topCoorY = firstGroupTopCoorY; //第一项的Top高度
            int position = 0; //第一项item除去头部填空，布局开始的位置
            int left = getPaddingLeft();
            // Turns the group index into its first adapter position; sizes {5, 3} and groupIndex 1
            // give 5.
            if(groupIndex > 0) {
                for (int i = 0; i < groupIndex ; i++) {//转换对应组的item到position
                    position += groupSizes[i];
                }
            }

            for (; groupIndex < groupSizes.length; groupIndex++) { //遍历组


                // -1 means the next row starts below the view or past the last item, so later
                // groups are not visited.
                if(layoutRow(recycler,position,groupSizes[groupIndex],topCoorY,left) == -1){
                    return;
                }

                int totalHeight = 0; //计算当前组的高度
                // Height is rows times itemHeight plus the spacings between rows: 10 items with
                // spanCount 4 make 3 rows, 3 * itemHeight + 2 * verticalSpacing.
                if(groupSizes[groupIndex] % spanCount == 0){
                    totalHeight = itemHeight * (groupSizes[groupIndex]  / spanCount) + verticalSpacing * (groupSizes[groupIndex] / spanCount - 1);
                } else {
                    totalHeight = itemHeight * (groupSizes[groupIndex] / spanCount + 1) + verticalSpacing * (groupSizes[groupIndex] / spanCount);
                }

                if(groupIndex == groupSizes.length - 1) { //添加底部Padding
                    topCoorY += totalHeight + getPaddingBottom();
                } else {
                    // The gap to the next group is groupSpacing plus verticalSpacing, the same
                    // step indexGroups uses for the axes.
                    topCoorY += totalHeight + groupSpacing + verticalSpacing;
                }

                position += groupSizes[groupIndex];
            }
        }
    }

    /**
     * Places size consecutive positions left to right, wrapping to new rows; returns -1 once a
     * row's top passes the view height or the position passes the last item, else 0, also when it
     * stops at the right edge.
     */
    private int layoutRow(RecyclerView.Recycler recycler,int firstPosition, int size, int topCoorY, int leftCoorX) {
        int endPosition = firstPosition + size;
        int right = 0;
        int top = topCoorY;
        int bottom = top + itemHeight;
        int left = leftCoorX;
        // Right edge inside the padding; the loop ends once an item would start there.
        int widthMode = getWidth() - getPaddingRight();
        for(int position = firstPosition; position < endPosition && left < widthMode;position++){

            if(position != firstPosition) {
                // left still holds the previous item's left, so with itemWidth 200,
                // horizontalSpacing 20 and spanCount 3 the limit is 440: items go at 0, 220 and
                // 440, and the next wraps.
                if (left < (itemWidth + horizontalSpacing) * (spanCount - 1)) {
                    left = right + horizontalSpacing;
                } else {
                    top = bottom + verticalSpacing;
                    bottom = top + itemHeight;

                    left = getPaddingLeft();
                }
            }

            // Checked after wrapping so a row that starts below the view is not added.
            if(top > getHeight() || position > getItemCount() - 1) {
                return -1;
            }

            final View child = recycler.getViewForPosition(position);
            // Appended, so child order matches position order, which the scroll code depends on,
            // whichever position the layout starts from.
            addView(child);
            measureChildWithMargins(child, 0, 0);

            right = left + getDecoratedMeasuredWidth(child);

            layoutDecorated(child, left, top, right, bottom);

            log("layoutGrid bottom = " + bottom );
        }
        return 0;
    }

    /**
     * Measures position 0 and uses its decorated size for every item, so all items are taken to be
     * that size; the view is scrapped again so the layout that follows can reuse it.
     */
    private void measureItemSize(RecyclerView.Recycler recycler) {
        final View scrap = recycler.getViewForPosition(0);
        addView(scrap);
        measureChildWithMargins(scrap, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(scrap);
        itemHeight = getDecoratedMeasuredHeight(scrap);
        detachAndScrapView(scrap, recycler);
        log("initDecoratedWAndH W and H = " + itemWidth + " and " + itemHeight);
    }

    /**
     * True once any of the five change callbacks has run; the initial -1 gives false.
     */
    boolean hasDataChanged() {
        if (lastChangeType == 0
                || lastChangeType == 1
                || lastChangeType == 4
                || lastChangeType == 2
                || lastChangeType == 3) {
            return true;
        }
        return false;
    }

    /**
     * Records each position's group, index in group and axis, the top of its row measured from the
     * first group's top without padding. For sizes {5, 3}, spanCount 4, itemHeight 100,
     * verticalSpacing 10 and groupSpacing 30, group 0 has 2 rows of height 210, position 4 gets
     * axis 110 and position 5 axis 250.
     */
    private void indexGroups(int[] groupSizes) {
        int startPosition = 0;
        int groupTopY = 0;
        int groupHeight = 0;
        for (int i = 0; i < groupSizes.length; i++) {
            int groupSize = groupSizes[i];

            if(groupSizes[i] % spanCount == 0){
                groupHeight = itemHeight * (groupSizes[i]  / spanCount) + verticalSpacing * (groupSizes[i] / spanCount - 1);
            } else {
                groupHeight = itemHeight * (groupSizes[i] / spanCount + 1) + verticalSpacing * (groupSizes[i] / spanCount);
            }

            for (int indexInGroup = 0; indexInGroup < groupSize; indexInGroup++) {
                positionIndex.setGroupByPosition(indexInGroup + startPosition, i);
                positionIndex.setIndexByPosition(indexInGroup + startPosition, indexInGroup);//在这组项中的索引
                // Row within the group times the row pitch, plus the group's top; with spanCount
                // 4, index 5 is in row 1.
                int axis = (indexInGroup / spanCount) * (itemHeight + verticalSpacing) + groupTopY;
                positionIndex.setAxisByPosition(indexInGroup + startPosition, axis);

                log("position = " + (indexInGroup + startPosition) + " <> axisCoor = " + axis);

            }
            groupTopY += groupHeight + groupSpacing + verticalSpacing;
            if ( i == groupSizes.length - 1) {
                // The last group has no trailing gap; with the numbers above, 390 - 40 = 350 plus
                // both paddings.
                scrollState.totalHeight = groupTopY - groupSpacing - verticalSpacing + getPaddingBottom() + getPaddingTop();
            }
            startPosition += groupSize;
        }
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        log("onItemsAdded execute ... ");
        // Only the latest change kind is kept, read through hasDataChanged.
        lastChangeType = 0;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        log("onItemsChanged execute ... ");
        lastChangeType = 1;
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
        log("onItemsRemoved execute ... ");
        lastChangeType = 2;
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount);
        log("onItemsUpdated execute ... ");
        lastChangeType = 3;
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        super.onItemsMoved(recyclerView, from, to, itemCount);
        log("onItemsMoved execute ... ");
        lastChangeType = 4;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * Lays out the row that ends at firstPosition - 1 directly above bottom, the top of the
     * current first child, and makes that row's first position the new firstVisiblePosition;
     * firstPosition must be at least 1.
     */
    void fillUp(RecyclerView.Recycler recycler,int left,int bottom,int firstPosition) {
        int groupIndex =  positionIndex.getGroupByPosition(firstPosition);
        int totalRow = positionIndex.groupSizes[groupIndex] % spanCount == 0 ? positionIndex.groupSizes[groupIndex] / spanCount : positionIndex.groupSizes[groupIndex] / spanCount + 1; //总行数
        int positionRow = positionIndex.getIndexByPosition(firstPosition) / spanCount; //所在行

        log("fillUp firstPosition = "+firstPosition+ "  groupIndex = "+groupIndex +" groupRowCount= "+ totalRow+ " positionRow = "+positionRow);

        // offset is the column of the item above, so the row starts offset positions earlier:
        // index 6 with spanCount 4 gives 2, a row holding indices 4 to 6.
        int offset =  positionIndex.getIndexByPosition(firstPosition - 1) % spanCount;
        int endPosition = firstPosition - 1;
        firstVisiblePosition = endPosition - offset;

        int startPosition = firstVisiblePosition;
        int startLeft = left;
        // In row 0 of a group the row above ends the previous group, so the group gap is skipped
        // as well.
        if(positionRow == 0) {
            bottom -= groupSpacing;
        }
        // Bottom of the new row, one vertical spacing above the old top.
        int topCoorY = bottom - verticalSpacing;
        for(int position = startPosition; position <= endPosition && position >= 0 && position < getItemCount(); position++){
            final View child = recycler.getViewForPosition(position);
            // Index 0 puts the new views before every child already attached, so getChildAt(0)
            // returns one of them in the next scroll step.
            addView(child, 0);
            measureChildWithMargins(child, 0, 0);


            int right = startLeft + getDecoratedMeasuredWidth(child);


            int top = topCoorY - getDecoratedMeasuredHeight(child);


            layoutDecorated(child, startLeft, top, right, topCoorY);

            startLeft = right + horizontalSpacing;

        }
    }

    /**
     * Lays out the row starting at firstPosition, the position after the last attached child,
     * below top, that child's bottom; it works out how many items the row holds and appends them
     * after the existing children.
     */
    void fillDown(RecyclerView.Recycler recycler,int left,int top,int firstPosition) {
        //firstPosition是grid要显示的第一个pos
        int offset = 0; //结束位置的偏移
        int lastPositionGroupIndex = positionIndex.getGroupByPosition(firstPosition - 1);
        // 0-based row of firstPosition within its group.
        int lastPositionRow = positionIndex.getIndexByPosition(firstPosition ) / spanCount;

        int nextPositionGroupIndex = positionIndex.getGroupByPosition(firstPosition);
        int nextPositionTotalRow = positionIndex.groupSizes[nextPositionGroupIndex] % spanCount == 0 ? positionIndex.groupSizes[nextPositionGroupIndex] / spanCount : positionIndex.groupSizes[nextPositionGroupIndex] / spanCount + 1; //总行数

        log("fillDown  firstPosition = "+firstPosition+" lastGroupIndex =  "+ lastPositionGroupIndex + " positionRow = "+ lastPositionRow + "  nextPositionGroupIndex = "+nextPositionGroupIndex);
        // offset is the row length minus one: a full row unless the row is its group's last and
        // the group size is not a multiple of spanCount. A group of 10, spanCount 4 and index 8
        // give row 3 of 3 and 10 % 4 - 1 = 1, so two items.
        if(lastPositionGroupIndex == nextPositionGroupIndex) { //同一组
            //判断本行是否会被添加满
            int counter = lastPositionRow + 1;

            if( positionIndex.groupSizes[lastPositionGroupIndex] % spanCount == 0 || counter  != nextPositionTotalRow ) {
                offset = spanCount -1;
            } else {
                offset = positionIndex.groupSizes[lastPositionGroupIndex] % spanCount - 1;
            }
        } else {
            //换组添加
            int nextGroupTotalRow = positionIndex.groupSizes[nextPositionGroupIndex] % spanCount == 0 ? positionIndex.groupSizes[nextPositionGroupIndex] / spanCount : positionIndex.groupSizes[nextPositionGroupIndex] / spanCount + 1; //总行数
            int counter = lastPositionRow + 1;
            if(counter < nextGroupTotalRow) { //不是结尾行
                offset = spanCount -1;
            } else {
                if(positionIndex.groupSizes[nextPositionGroupIndex] % spanCount != 0) { //是结尾行，且未填满
                    offset = positionIndex.groupSizes[nextPositionGroupIndex] % spanCount - 1;
                } else { //是结尾行，且已填满
                    offset = spanCount -1;
                }
            }
        }
        int endPosition = firstPosition + offset;

        log("fillDown firstPosition =  "+firstPosition +" startPosition = "+firstPosition+ "  endPosition = "+ endPosition +" offset = "+offset );

        int topCoorY = top;
        // The item before firstPosition is on its group's last row, so the new row starts a group
        // and gets the group gap.
        if(positionIndex.getIndexByPosition(firstPosition  - 1) / spanCount + 1 == (positionIndex.groupSizes[lastPositionGroupIndex] % spanCount == 0 ? positionIndex.groupSizes[lastPositionGroupIndex] / spanCount : positionIndex.groupSizes[lastPositionGroupIndex] / spanCount + 1)) { //上一项位于其组的最后一行时加上组间距
            topCoorY += groupSpacing;
        }

        // verticalSpacing always separates the new row from the one above, as in indexGroups.
        topCoorY +=   verticalSpacing;

        int startLeft = left;
        // The bounds stop the row at the last adapter item.
        for(int position = firstPosition; position <= endPosition && position >= 0 && position < getItemCount(); position++){
            final View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);


            int bottom = topCoorY + getDecoratedMeasuredHeight(child);


            int right = startLeft + getDecoratedMeasuredWidth(child);

            log("fillDown items left = "+startLeft + " top = "+topCoorY + " right = " + right + " bottom = "+bottom);
            layoutDecorated(child, startLeft, topCoorY, right, bottom);

            startLeft = right + horizontalSpacing;

        }
    }

    /**
     * Moves the children by up to dy, adding rows above or below as they come into view, and
     * returns the distance actually moved; a result smaller than dy tells RecyclerView the content
     * ended.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {


        int scrolled = 0;

        if (getChildCount() != 0) {

            scrolled = 0;

            // Kept for onRequestChildFocus, which folds it into scrollState.scrollOffset.
            scrollDelta += dy;

            if (dy < 0) {
                while (scrolled > dy) {
                    final View topView = getChildAt(0);

                    // How far the first child sticks out above the top padding; once it is 0, a
                    // new row is needed above.
                    int hangingTop = Math.max(-getDecoratedTop(topView) + getPaddingTop(), 0);
                    // For dy -120 with the first child's top at -50 and no padding, the first step
                    // moves 50 and the rest needs fillUp.
                    final int delta = Math.min(scrolled - dy, hangingTop);
                    scrolled -= delta;

                    offsetChildrenVertical(delta);

                        // Stops at position 0 or once dy is used up; the next step measures the
                        // new first child.
                        if (firstVisiblePosition > 0 && scrolled > dy) {
                            int top = getDecoratedTop(topView);
                            fillUp(recycler, getPaddingLeft(),top,firstVisiblePosition);
                        }else{
                            break;
                        }
                }

            } else if (dy > 0) {
                final int parentBottom = getHeight();
                while (scrolled < dy) {
                    final View bottomView = getChildAt(getChildCount() - 1);
                    // How far the last child reaches below the bottom padding; bottom 1050 in a
                    // 1000 high view gives 50.
                    int hangingBottom = Math.max(getDecoratedBottom(bottomView) - (parentBottom - getPaddingBottom()), 0);

                    // Negative because the content moves up when scrolling down.
                    final int delta = -Math.min(dy - scrolled, hangingBottom);
                    scrolled -= delta;


                        offsetChildrenVertical(delta);

                    log("scrollVerticallyBy dy = "+ dy + " scrolled = "+scrolled);
                    // Children are taken to cover firstVisiblePosition through
                    // firstVisiblePosition + childCount - 1, so that sum is the next position to
                    // add.
                    if (scrolled < dy && state.getItemCount() > (firstVisiblePosition + getChildCount())) {
                        int bottom = getDecoratedBottom(bottomView);
                        fillDown(recycler, getPaddingLeft(), bottom,firstVisiblePosition + getChildCount());

                    } else {
                        break;
                    }
                }
            }

            // Removes what left the screen and advances firstVisiblePosition by the views dropped
            // at the front.
            recycleOffscreenViews(recycler);

        }
        return scrolled;
    }

    /**
     * Returning true tells RecyclerView the focus scroll is handled here, so it does not bring the
     * child on screen itself.
     */
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child,
                                       View focused) {
        if (!focusLocked) {
            // Layout position, used by the next layout pass and by requestFocusInDescendants.
            focusedPosition = getViewPosition(child);
            final int numPixelsFromNearestEdge = getHeight() / 2;
            // Distance that centers the focused item, measured in the list. For example, top 800,
            // height 100 and view height 1000 give 350.
            int scrollY = child.getTop() + child.getHeight() / 2 - numPixelsFromNearestEdge; //正中央

            // Folds the scrolling done since the last focus change into the running offset.
            scrollState.scrollOffset += scrollDelta;
            scrollDelta = 0;

            int remainingRows = scrollState.totalHeight - getHeight();


            log("alignScrollPosition after scrollY = " + scrollY);
            // Stored so NRecyclerView.getPendingScrollOffset can report the latest centering
            // distance.
            pendingScrollOffset.y = scrollY;
            if (recyclerView != null) {
                recyclerView.smoothScrollBy(0,scrollY);
            }


            // Only the first focus change zeroes the offset, dropping what scrolling added before
            // it.
            if (needsInitialAlign) {
                needsInitialAlign = false;
                scrollState.scrollOffset = 0;

            }

            // NRecyclerView.setMyLayoutManager sets the provider used here.
            if (childOrderProvider.isChildDrawingOrderEnabled()) {
                // redraw so the changed drawing order takes effect
                recyclerView.invalidate();
            }


        }
        return true;
    }

    @Override
    Point getPendingScrollOffset() {
        return pendingScrollOffset;
    }

    @Override
    void setChildOrderProvider(ChildDrawingOrderProvider provider) {
        childOrderProvider = provider;
    }

    /**
     * Gives focus back to the view at focusedPosition; false when that position has no attached
     * view.
     */
    @Override
    boolean requestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View view = findViewByPosition(focusedPosition);
        return view != null ? view.requestFocus(direction, previouslyFocusedRect) : false;
    }

    @Override
    int getFocusedPosition() {
        return focusedPosition;
    }

    /**
     * Only logs; the inherited version returns null.
     */
    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        int lastFocused = getPosition(focused);
        log("onFocusSearchFailed ..... lastFocused = "+lastFocused+" direction = "+focusDirection);
        return super.onFocusSearchFailed(focused, focusDirection, recycler, state);
    }


    /**
     * Lookup tables keyed by adapter position and filled only by indexGroups. Each getter unboxes
     * the stored Integer, so a position that was not indexed throws NullPointerException.
     */
    private static class PositionIndex {
        int[] groupSizes;

        Map<Integer, Integer> groupByPosition = new HashMap<Integer, Integer>();

        Map<Integer, Integer> indexByPosition = new HashMap<Integer, Integer>();

        Map<Integer,Integer> axisByPosition = new HashMap<Integer, Integer>();

        void clear() {
            groupByPosition.clear();
            indexByPosition.clear();
            axisByPosition.clear();
        }

        void setGroupByPosition(int position, int groupIndex) {
            groupByPosition.put(position, groupIndex);
        }

        int getGroupByPosition(int position) {
            return groupByPosition.get(position);
        }

        void setIndexByPosition(int position, int positionIndex) {
            indexByPosition.put(position, positionIndex);
        }

        int getIndexByPosition(int position) {
            return indexByPosition.get(position);
        }

        void setAxisByPosition(int position, int axisCoor) {
            axisByPosition.put(position, axisCoor);
        }

        int getAxisByPosition(int position) {
            return axisByPosition.get(position);
        }
    }

    /**
     * Scroll bookkeeping zeroed by reset at the start of every layout pass.
     */
    class ScrollState {
        int totalHeight;
        int scrollOffset;
        int pendingOffset;

        void reset() {
            totalHeight = 0;
            scrollOffset = 0;
            pendingOffset = 0;
        }
    }

}
