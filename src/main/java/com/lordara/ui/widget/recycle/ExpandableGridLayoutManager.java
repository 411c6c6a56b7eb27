/*
 * Lays out items as a vertical grid split into consecutive groups, where each group starts on a
 * new row and is followed by groupSpacing, and draws group headers with an optional timeline.
 * onLayoutChildren fills once from the top. After that, scrollVerticallyBy adds one row at a time
 * through fillUp and fillDown, and recycleInvisibleViews drops rows that have left the view. All
 * three rely on firstVisiblePosition being the adapter position of child 0 and on the
 * position-to-group maps from computeGroupLayout. A focused child is smooth-scrolled toward the
 * centre, clamped by a running scroll total that scrollVerticallyBy feeds through pendingScrollY.
 * drawFocus reads the same maps and focusPosition to choose each header's text, colours and the
 * header pinned at headerTop.
 */
package com.lordara.ui.widget.recycle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.tvlayout.LayoutRadio;

public class ExpandableGridLayoutManager extends FocusRecyclerView.FocusLayoutManager {

    /**
     * Static and public, so it switches the debug logging of every instance at once.
     */
    public static boolean DEBUG = false;

    private FocusRecyclerView recyclerView;
    /**
     * Item count of each group in adapter order; onLayoutChildren requires the counts to add up to
     * the adapter's item count.
     */
    private int[] groupSizes = new int[1];
    /**
     * One header string per group, indexed by group index; while null, drawFocus draws nothing.
     */
    private String[] groupTitles;
    private int spanCount = 1;
    /**
     * Adapter position of child 0. fillUp lowers it, and recycleInvisibleViews raises it by the
     * number of children dropped from the front. fillDown is given this value plus the child count
     * as the next position to add.
     */
    private int firstVisiblePosition;
    // Width and height for every item.
    private int itemWidth;
    /**
     * Taken from position 0 in onLayoutChildren; it sets the height of every row, and so every
     * group height and contentHeight.
     */
    private int itemHeight;
    // The focused item's position(in all items).
    private int focusPosition;
    private int focusOffsetX;
    private int focusOffsetY;
    private int pendingScrollY;
    private int alignOffset;                    // Align position when focus changed.
    private int currentTotalScrollY;            // currentTotalScrollY add pendingScrollY is total scroll in y
    private int groupSpacing = 0;
    /**
     * Map an adapter position to its group index and to its index within that group, filled by
     * computeGroupLayout; SparseIntArray.get returns 0 for a missing key, so an unknown position
     * reads as group 0, index 0.
     */
    private SparseIntArray positionToGroup = new SparseIntArray();
    private SparseIntArray positionToIndexInGroup = new SparseIntArray();
    private int focusGroupIndex = 1;
    private int lastFocusGroupIndex = -1;
    private int lastFocusIndex = -1;
    /**
     * Full height of the content including top and bottom padding, used by onRequestChildFocus as
     * the upper bound for the scroll total.
     */
    private int contentHeight;
    private int lastKeyCode;
    /**
     * Set after the first full layout; from then on onLayoutChildren returns at once.
     */
    private boolean laidOut = false;
    private FocusLayoutStateListener layoutFinishedListener;
    /**
     * True until the first onRequestChildFocus, which then zeroes currentTotalScrollY.
     */
    boolean firstFocusPending = true;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String currentTitle = "";

    private Rect titleBounds = new Rect();
    private Rect subtitleBounds = new Rect();

    private int headerLeft = 0;
    /**
     * Header metrics are scaled by LayoutRadio.RADIO_AVERAGE; the focused and unfocused dot radii
     * start equal.
     */
    private int dotRadius = (int) (LayoutRadio.RADIO_AVERAGE * 15);
    private int focusedDotRadius = (int) (LayoutRadio.RADIO_AVERAGE * 15);
    private int titleIndent = (int) (35 * LayoutRadio.RADIO_AVERAGE);
    /**
     * The y at which the pinned header sits and the timeline starts; an inline header is drawn
     * only while its group's first item top plus titleOffset is below this.
     */
    private int headerTop = 0;
    /**
     * Added to a group's first item top to place that group's inline header and divider.
     */
    private int titleOffset;

    // Paints for the group headers.
    private Paint secondaryPaint = new Paint(textPaint);
    private Paint titlePaint = new Paint(textPaint);
    private Paint subtitlePaint = new Paint(textPaint);

    // When set, all headers are drawn without the timeline line and dots.
    boolean titleMode;

    boolean hasFocusTypeface = false;
    Typeface titleTypeface;
    Typeface subtitleTypeface;

    int focusTextColor;
    /**
     * Header text size, multiplied by RADIO_AVERAGE, used only when titleMode and hasFocusTypeface
     * are both set.
     */
    float textScale;

    int focusedTitleColor = Color.WHITE;
    int focusedSubtitleColor = Color.WHITE;

    int defaultTitleColor = Color.parseColor("#f1f1f1");
    int defaultSubtitleColor = Color.parseColor("#f1f1f1");
    int defaultSecondaryColor = Color.parseColor("#3e537b");
    int defaultTextColor = Color.parseColor("#3e537b");

    /**
     * Override colours start at the value applyColor treats as unset, in which case the paint
     * keeps its default colour.
     */
    private int focusedOverrideColor = 0x80000001;
    private int unfocusedOverrideColor = 0x80000001;

    private int headerLineColor = 0x80000001;

    //for divider.
    private Paint dividerPaint = new Paint();
    /**
     * When true, each drawn inline header also gets a 1-pixel line from the end of its title to
     * the right edge less dividerRightInset.
     */
    boolean showDivider;
    int dividerLeftInset;
    int dividerRightInset;
    int dividerColor;

    /**
     * Builds a grid with no headers (groupTitles stays null, so drawFocus returns at once) and no
     * group spacing.
     */
    public ExpandableGridLayoutManager(int spanCount, int[] groupSizes) {
        this.spanCount = spanCount;

        this.groupSizes = groupSizes;
    }

    /**
     * Adds headers and spacing; drawFocus reads titles by group index, so each group needs an
     * entry.
     */
    public ExpandableGridLayoutManager(int spanCount, int[] groupSizes, String[] titles, int groupSpacing, int titleOffset,
                                       int headerLeft, int headerTop) {
        this.spanCount = spanCount;

        this.groupSizes = groupSizes;

        this.groupTitles = titles;

        this.groupSpacing = groupSpacing;

        this.headerLeft = headerLeft;

        this.titleOffset = titleOffset;

        this.headerTop = headerTop;
    }

    /**
     * Layout happens only on the first pass; later calls return at once, so afterwards children
     * change only through scrolling and the item-count check runs only here.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.d("EGridLayoutManager", "onLayoutChildren ... ");
        if (laidOut) {
            return;
        }

        // Position 0 sizes the whole grid: itemWidth drives the column test in fillGroup and
        // itemHeight every row height.
        View scrap = recycler.getViewForPosition(0);
        addView(scrap);
        measureChildWithMargins(scrap, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(scrap);
        itemHeight = getDecoratedMeasuredHeight(scrap);

        // Detached back to the recycler so the fill below starts from an empty child list and
        // binds position 0 again at its real place.
        detachAndScrapView(scrap, recycler);

        View lastVisibleItemOfFirstLine = getChildCount() > 0 ? getChildAt(0) : null;

        int left = getPaddingLeft();
        if (lastVisibleItemOfFirstLine != null) {
            left = lastVisibleItemOfFirstLine.getLeft();
        }

        // 移除所有,重新填充
        detachAndScrapAttachedViews(recycler);

        // The summed group sizes must equal the adapter count, because the maps and fills below
        // walk groupSizes; a mismatch throws.
        int itemCount = 0;
        for (int i = 0; i < groupSizes.length; i++) {
            itemCount += groupSizes[i];
        }

        if (itemCount != state.getItemCount()) {
            throw new IllegalArgumentException("You need provide correct items!");
        }

        // Must follow the measurement above, because group heights and contentHeight are built
        // from itemHeight.
        computeGroupLayout();

        int top = getPaddingTop();
        int groupsHeight = 0;
        int position = 0;
        for (int i = 0; i < groupSizes.length; i++) {
            // Groups are filled top to bottom; -1 means a row of this group would start below the
            // view, so later groups are left to fillDown.
            int result = fillGroup(recycler, state, position, groupSizes[i], i, left, top);

            if (result == -1) {
                break;
            }

            // Group height is the rounded-up row count times itemHeight plus groupSpacing: 7
            // items, spanCount 3, itemHeight 200 and spacing 40 give 3 × 200 + 40 = 640.
            groupsHeight += (groupSizes[i] % spanCount) == 0 ? (groupSizes[i] / spanCount) * itemHeight + groupSpacing : (groupSizes[i] / spanCount + 1) * itemHeight + groupSpacing;
            top = groupsHeight + getPaddingTop();

            position += groupSizes[i];
        }
        if (DEBUG) {
            Log.d("EGridLayoutManager", "onLayoutChildren finished childCount = " + getChildCount());
        }
        laidOut = true;

        // The listener is told only about this first, one-time layout.
        if (layoutFinishedListener != null) {
            layoutFinishedListener.onLayoutFinished();
        }
    }

    /**
     * Walks groupSizes once to fill both position maps and contentHeight; each group occupies a
     * contiguous range of adapter positions.
     */
    private void computeGroupLayout() {
        int startPosition = 0;

        int top = 0;

        for (int i = 0; i < groupSizes.length; i++) {
            int itemsInGroup = groupSizes[i];

            for (int position = startPosition, j = 0; j < itemsInGroup; position++, j++) {
                positionToGroup.put(position, i);
                positionToIndexInGroup.put(position, j);
            }

            top += (groupSizes[i] % spanCount) == 0 ? (groupSizes[i] / spanCount) * itemHeight + groupSpacing : (groupSizes[i] / spanCount + 1) * itemHeight + groupSpacing;
            int groupBottom = getPaddingTop() + top;

            startPosition += itemsInGroup;

            // The trailing spacing is dropped: groups of 7 and 3 with spanCount 3, itemHeight 200,
            // spacing 40 and no padding give 640 + 240 − 40 = 840.
            if (i == groupSizes.length - 1) {
                // minus last groupSpacing
                contentHeight = groupBottom - groupSpacing + getPaddingBottom();
            }
        }
    }

    // return -1 when the group reaches below the visible area
    private int fillGroup(RecyclerView.Recycler recycler, RecyclerView.State state, int startPosition, int itemCountInGroup,
                          int groupIndex, int startLeft, int startTop) {
        // Lays out the group row by row from paddingLeft, adding children in position order. It
        // stops at the group's end or once a left edge passes the usable width, and returns -1
        // when a row would start below the view.
        int left = getPaddingLeft();
        int top = startTop;
        int right = 0;
        int bottom = startTop + itemHeight;

        int checkMaxRight = getWidth() - getPaddingRight();

        boolean dataOverFill = false;

        int position = startPosition;// position 从分组起点开始计数，相对于 firstVisiblePosition

        while (true) {

            // Compares the adapter position, position + firstVisiblePosition, with the group's
            // end, so no item of the next group is added.
            dataOverFill = position + firstVisiblePosition >= (itemCountInGroup + startPosition);

            if (dataOverFill || left >= checkMaxRight) {
                break;
            }

            // The wrap test uses itemWidth without padding. With itemWidth 100, spanCount 3 and
            // zero padding, items sit at lefts 0, 100 and 200, and the fourth starts a new row at
            // paddingLeft.
            if (position != startPosition) {
                if (left < (spanCount - 1) * itemWidth) {
                    left = right;
                } else {
                    top = bottom;
                    bottom = bottom + itemHeight;
                    left = getPaddingLeft();
                }
            }

            // 超出可视界面,直接返回
            if (top > getHeight()) {
                return -1;
            }

            View scrap = recycler.getViewForPosition(position + firstVisiblePosition);

            addView(scrap, position);

            measureChildWithMargins(scrap, 0, 0);

            right = left + getDecoratedMeasuredWidth(scrap);

            // Row height comes from itemHeight, while the right edge uses this item's own measured
            // width.
            layoutDecorated(scrap, left, top, right, bottom);
            if (DEBUG) {
                Log.d("EGridLayoutManager", " fillGroup position = " + position + " groupIndex = " + groupIndex + "  indexInGroup = " + (position - startPosition));
            }

            position++;
        }

        return 0;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    // 自下而上绘制
    private void fillUp(RecyclerView.Recycler recycler, int startLeft, int startTop, int firstVisibleChildPosition) {

        // Prepends the single row that ends at firstVisibleChildPosition − 1, bottom-aligned at
        // startTop, and moves firstVisiblePosition to that row's first item. The only caller stops
        // at position 0, so the previous position exists.
        int currentGroupIndex = positionToGroup.get(firstVisibleChildPosition);

        int currentGroupSpanCount = groupSizes[currentGroupIndex] % spanCount == 0 ? groupSizes[currentGroupIndex] / spanCount
                : groupSizes[currentGroupIndex] / spanCount + 1;

        int positionRowInGroup = positionToIndexInGroup.get(firstVisibleChildPosition) / spanCount;

        if (DEBUG) {
            Log.d("EGridLayoutManager", "fillUp firstPosition = " + firstVisibleChildPosition
                    + "  groupIndex = " + currentGroupIndex + " groupRowCount= " + currentGroupSpanCount + " positionRow = " + positionRowInGroup);
        }

        // Backs up to the start of that row. With groups of 7 (positions 0–6) and 3 (7–9) and
        // spanCount 3, first child 7 gives index 6 and offset 0, so only item 6, the short last
        // row, is added. First child 3 gives offset 2 and items 0–2.
        int offset = positionToIndexInGroup.get(firstVisibleChildPosition - 1) % spanCount;

        int startPosition = firstVisibleChildPosition - 1 - offset;

        firstVisiblePosition = startPosition;

        int endPosition = firstVisibleChildPosition - 1;  // the position just before the first visible child

        int top = startTop;
        int bottom = startTop;

        // the item is in the first row of current group
        if (positionRowInGroup == 0) {
            // A first child in row 0 of its group means the row above belongs to the previous
            // group, so the group gap is left between them.
            bottom = bottom - groupSpacing;
        }

        // 从左到右绘制这一行
        int left = startLeft;
        int right = startLeft;
        for (int position = startPosition; position <= endPosition; position++) {
            if (position < 0 || position >= getItemCount()) {
                break;
            }

            View scrap = recycler.getViewForPosition(position);

            // Each item goes in at child index 0, ahead of all the current children.
            addView(scrap, 0);

            measureChildWithMargins(scrap, 0, 0);

            right = left + getDecoratedMeasuredWidth(scrap);

            top = bottom - getDecoratedMeasuredHeight(scrap);

            layoutDecorated(scrap, left, top, right, bottom);

            left = right;
        }
    }

    // 自上而下绘制
    private void fillDown(RecyclerView.Recycler recycler, int startLeft, int startTop, int
            firstVisibleChildPosition) {
        // Appends the single row that starts at firstVisibleChildPosition, the position just after
        // the last child, with its top at startTop. offset is the row's item count minus one,
        // chosen by whether the row is the last, possibly short, row of its group.
        int startPosition = firstVisibleChildPosition;

        int firstPositionGroupIndex = positionToGroup.get(firstVisibleChildPosition - 1);

        int firstPositionRowInGroup = positionToIndexInGroup.get(firstVisibleChildPosition) / spanCount;

        int nextPositionGroupIndex = positionToGroup.get(firstVisibleChildPosition);

        int nextPositionGroupRowCount = groupSizes[nextPositionGroupIndex] % spanCount == 0 ? groupSizes[nextPositionGroupIndex] / spanCount
                : groupSizes[nextPositionGroupIndex] / spanCount + 1;

        int offset;

        if (DEBUG) {
            Log.d("EGridLayoutManager", "fillDown  firstPosition = " + firstVisibleChildPosition
                    + " lastGroupIndex =  " + firstPositionGroupIndex
                    + " positionRow = " + firstPositionRowInGroup
                    + "  nextPositionGroupIndex = " + nextPositionGroupIndex);
        }

        // Same group: with groups of 7 and 3 and spanCount 3, next position 6 is in row 2.
        // Incremented to 3, that equals the row count, so offset is 7 % 3 − 1 = 0 and one item is
        // added. A new group is treated as a last row only when it has a single row.
        if (firstPositionGroupIndex == nextPositionGroupIndex) {
            if (groupSizes[firstPositionGroupIndex] % spanCount != 0) {
                if (++firstPositionRowInGroup == nextPositionGroupRowCount) {
                    offset = (groupSizes[firstPositionGroupIndex] % spanCount) - 1;
                } else {
                    offset = spanCount - 1;
                }
            } else {
                offset = spanCount - 1;
            }
        } else {
            if (++firstPositionRowInGroup >= nextPositionGroupRowCount) {
                if (groupSizes[nextPositionGroupIndex] % spanCount != 0) {
                    offset = groupSizes[nextPositionGroupIndex] % spanCount - 1;
                } else {
                    offset = spanCount - 1;
                }
            } else {
                offset = spanCount - 1;
            }
        }

        int endPosition = startPosition + offset;

        if (DEBUG) {
            Log.d("EGridLayoutManager", "fillDown firstPosition =  " + firstVisibleChildPosition
                    + " startPosition = " + startPosition
                    + "  endPosition = " + endPosition + " offset = " + offset);
        }

        // Row of the last existing child; when that row closes its group, groupSpacing goes above
        // the new row, so after item 6 the row starting at 7 begins 40 lower.
        int positionRowInGroup = positionToIndexInGroup.get(firstVisibleChildPosition - 1) / spanCount;

        int currentGroupSpanCount = groupSizes[firstPositionGroupIndex] % spanCount == 0 ? groupSizes[firstPositionGroupIndex] / spanCount
                : groupSizes[firstPositionGroupIndex] / spanCount + 1;

        int top = startTop;
        int bottom;
        int right;
        int left = startLeft;

        if (positionRowInGroup + 1 == currentGroupSpanCount) {
            top += groupSpacing;
        }
        // 从左到右绘制这一行
        for (int position = startPosition; position <= endPosition; position++) {
            if (position < 0 || position >= getItemCount()) {
                break;
            }

            View scrap = recycler.getViewForPosition(position);

            // Appended at the end, so child order keeps following adapter order downward.
            addView(scrap);

            measureChildWithMargins(scrap, 0, 0);

            bottom = top + getDecoratedMeasuredHeight(scrap);

            right = left + getDecoratedMeasuredWidth(scrap);

            if (DEBUG) {
                Log.d("EGridLayoutManager", "fillDown items left = " + left + " top = " + top + " right = " + right + " bottom = " + bottom);
            }

            layoutDecorated(scrap, left, top, right, bottom);

            left = right;
        }
    }

    /**
     * Moves the children by at most dy, adding rows as an edge comes into view, and returns the
     * distance actually moved, which falls short of dy at either end of the content.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = 0;
        int top;
        int bottom;
        if (getChildCount() == 0) {
            return scrolled;
        }

        // Toward the top, each pass shifts by how far child 0 sits above paddingTop, capped at
        // what remains, then prepends a row. With dy −50 and child 0 at −30, the code shifts 30,
        // adds a row, shifts the remaining 20 and stops.
        if (dy < 0) {
            while (scrolled > dy) {
                View currentChild = getChildAt(0);  // current screen first item

                int slidy = Math.max(-getDecoratedTop(currentChild) + getPaddingTop(), 0);

                slidy = Math.min(scrolled - dy, slidy);

                scrolled -= slidy;

                offsetChildrenVertical(slidy);

                // Stops once position 0 is attached, so no row is sought above the first item.
                if (firstVisiblePosition <= 0 || scrolled <= dy) {
                    break;
                }

                top = getDecoratedTop(currentChild);

                fillUp(recycler, getPaddingLeft(), top, firstVisiblePosition);
            }
        } else if (dy > 0) {

            // Toward the end, each pass shifts by how far the last child's bottom reaches past the
            // bottom padding edge, capped at what remains, then appends the next row.
            int parentBottom = getHeight();

            while (scrolled < dy) {
                View currentChild = getChildAt(getChildCount() - 1);

                int slidy = -Math.min(dy - scrolled, Math.max(getDecoratedBottom(currentChild) - (parentBottom - getPaddingBottom()), 0));

                scrolled -= slidy;

                offsetChildrenVertical(slidy);

                // Also stops when the attached children already reach the adapter's last position.
                if (scrolled >= dy || state.getItemCount() <= firstVisiblePosition + getChildCount()) {
                    break;
                }

                bottom = getDecoratedBottom(currentChild);

                fillDown(recycler, getPaddingLeft(), bottom, firstVisiblePosition + getChildCount());
            }
        }
        // Runs after every scroll, so rows that have left the view go back to the recycler and
        // firstVisiblePosition moves past them.
        recycleInvisibleViews(recycler);

        // Only the consumed amount is accumulated. onRequestChildFocus folds it into
        // currentTotalScrollY.
        pendingScrollY += scrolled;

        return scrolled;
    }

    /**
     * Keeps the children from the first to the last one that is focused or overlaps the view, and
     * recycles the rest at both ends; children in between stay even if off-screen. With no such
     * child, both indices stay 0 and only child 0 remains.
     */
    private void recycleInvisibleViews(RecyclerView.Recycler recycler) {
        int childCount = getChildCount();
        int firstVisibleChildPosition = 0;
        int lastVisibleChildPosition = 0;
        int width = getWidth();
        int height = getHeight();
        boolean hasVisibleChildPosition = false;  // flag to record whether or not first visible child position.

        for (int i = 0; i < childCount; i++) {
            View scrap = getChildAt(i);

            // A child holding focus counts as visible wherever it is, so it is never recycled
            // here.
            if (scrap.hasFocus()) {
                if (!hasVisibleChildPosition) {
                    hasVisibleChildPosition = true;
                    firstVisibleChildPosition = i;
                }
                lastVisibleChildPosition = i;
                continue;
            }

            // An edge touching the bounds still counts as visible; only a child wholly outside is
            // skipped.
            if (getDecoratedRight(scrap) < 0
                    || getDecoratedLeft(scrap) > width
                    || getDecoratedBottom(scrap) < 0
                    || getDecoratedTop(scrap) > height) {
                continue;
            }

            if (!hasVisibleChildPosition) {
                hasVisibleChildPosition = true;
                firstVisibleChildPosition = i;
            }
            lastVisibleChildPosition = i;
        }

        // The tail goes first, then the head from the highest index down, so each index still
        // points at the child it was computed for.
        for (int i = childCount - 1; i > lastVisibleChildPosition; i--) {
            removeAndRecycleViewAt(i, recycler);
        }

        for (int i = firstVisibleChildPosition - 1; i >= 0; i--) {
            removeAndRecycleViewAt(i, recycler);
        }

        // Removing k children from the front moves child 0 on by k positions; an empty layout
        // resets to 0.
        if (getChildCount() == 0) {
            firstVisiblePosition = 0;
        } else {
            firstVisiblePosition += firstVisibleChildPosition;
        }
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child,
                                       View focused) {
        // Scrolls so the focused item's centre lands on the parent's centre. With height 1080 and
        // a focused item at top 700, height 200, the scroll is 800 - 540 = 260.
        focusPosition = this.getViewPosition(child);

        int parentGravity = getHeight() / 2;
        int childGravity = child.getHeight() / 2 + child.getTop();

        int finalScrollY = childGravity - parentGravity;

        // Scroll consumed since the last focus change is folded into the running total before
        // clamping.
        currentTotalScrollY += pendingScrollY;

        pendingScrollY = 0;

        if (DEBUG) {
            Log.d("EGridLayoutManager", "alignScrollPosition before mCurrentTotalScrollY = " + currentTotalScrollY);
            Log.d("EGridLayoutManager", "alignScrollPosition before scrollY = " + finalScrollY);
        }

        // Keeps the total within 0 to contentHeight − height. With contentHeight 2000 and height
        // 1080 the cap is 920, so a total of 800 with a wanted 260 becomes 120, and a total of 100
        // with a wanted −300 becomes −100. The lower clamp runs last, so it wins when the content
        // is shorter than the view.
        int maxScroll = contentHeight - getHeight();

        if (currentTotalScrollY + finalScrollY > maxScroll) {
            finalScrollY = finalScrollY - (currentTotalScrollY + finalScrollY - maxScroll);
        }

        if (currentTotalScrollY + finalScrollY < 0) {
            finalScrollY = finalScrollY - (currentTotalScrollY + finalScrollY);
        }

        if (DEBUG) {
            Log.d("EGridLayoutManager", "alignScrollPosition after scrollY = " + finalScrollY);
        }

        // Reported through getPendingScrollY.
        alignOffset = finalScrollY;

        // The smooth scroll arrives later through scrollVerticallyBy into pendingScrollY, so
        // currentTotalScrollY only catches up at the next focus change.
        recyclerView.smoothScrollBy(0, finalScrollY);

        // On the first focus the total is zeroed after the scroll is issued, dropping whatever had
        // accumulated before it.
        if (firstFocusPending) {
            firstFocusPending = false;

            currentTotalScrollY = 0;
        }

        if (recyclerView.isCustomDrawingOrder()) {
            // redraw so the child drawing order follows the new focus
            recyclerView.invalidate();
        }

        // Returning true tells RecyclerView the focus scroll is handled, so it does not scroll the
        // child into view itself.
        return true;
    }

    /**
     * Returns the layout position from the child's layout params, or -1 for null.
     */
    private int getViewPosition(View view) {
        return view == null ? -1 : ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
    }

    @Override
    public void attachRecyclerView(FocusRecyclerView view) {
        this.recyclerView = view;
    }

    @Override
    public void setFocusPosition(int position) {
        this.focusPosition = position;
    }

    /**
     * Focus goes only to the view at focusPosition; if that position is not attached, false is
     * returned and nothing is focused here.
     */
    @Override
    public boolean requestFocusInDescendants(RecyclerView parent, int direction, Rect previouslyFocusedRect) {
        View child = findViewByPosition(focusPosition);
        return child != null && child.requestFocus(direction, previouslyFocusedRect);

    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only ACTION_DOWN is recorded; key repeats also arrive as ACTION_DOWN.
     */
    @Override
    public void onKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            lastKeyCode = event.getKeyCode();
        }
    }

    /**
     * Draws the focused child last so it overlaps its neighbours, with the children after it drawn
     * in reverse. With 5 children and focus at index 1, the mapping is 0→0, 1→4, 2→3, 3→2 and 4→1,
     * giving draw order 0, 4, 3, 2, 1.
     */
    @Override
    public int getChildDrawingOrder(RecyclerView parent, int childCount, int index) {
        View focusedChild = findViewByPosition(focusPosition);
        if (focusedChild != null) {
            int focusedIndex = parent.indexOfChild(focusedChild);
            if (index >= focusedIndex) {
                if (index < childCount - 1) {
                    return focusedIndex + childCount - 1 - index;
                } else {
                    return focusedIndex;
                }
            }
        }
        return index;
    }

    @Override
    public void setMargins(int offsetX, int offsetY) {
        this.focusOffsetX = offsetX;
        this.focusOffsetY = offsetY;
    }

    @Override
    public void setScrollPositionListener(FocusListener scrollPositionListener) {

    }

    @Override
    public void setFocusLayoutStateListener(FocusLayoutStateListener layoutStateListener) {
        this.layoutFinishedListener = layoutStateListener;
    }

    @Override
    public void setGravity(int gravity) {
    }

    @Override
    public int getPendingScrollX() {
        return 0;
    }

    /**
     * Reports the last clamped alignment scroll from onRequestChildFocus.
     */
    @Override
    public int getPendingScrollY() {
        return alignOffset;
    }

    /**
     * The paint's colour changes only when the value differs from the one the override fields
     * start with.
     */
    private void applyColor(Paint paint, int color) {
        if (color != 0x80000001) {
            paint.setColor(color);
        }
    }

    /**
     * Draws a header inline above each group's first item while that item is below the pinned
     * line. Outside titleMode it also draws a timeline and one header pinned at headerTop. The
     * focused group uses titlePaint and subtitlePaint, other groups textPaint and secondaryPaint.
     */
    @Override
    public void drawFocus(Canvas canvas) {
        if (groupTitles == null) {
            return;
        }

        // Sizes and colours are reset on every call, before the per-header overrides are applied
        // and restored.
        titlePaint.setTextSize(30 * LayoutRadio.RADIO_AVERAGE);
        titlePaint.setColor(defaultTitleColor);
        subtitlePaint.setColor(defaultSubtitleColor);
        subtitlePaint.setTextSize(30 * LayoutRadio.RADIO_AVERAGE);
        textPaint.setTextSize(30 * LayoutRadio.RADIO_AVERAGE);

        //set default.
        secondaryPaint.setTextSize(30 * LayoutRadio.RADIO_AVERAGE);
        secondaryPaint.setColor(defaultSecondaryColor);
        textPaint.setColor(defaultTextColor);

        // titleMode paints every header in focusTextColor; with hasFocusTypeface, the typefaces
        // and the textScale size replace the defaults.
        if (titleMode) {
            titlePaint.setColor(focusTextColor);
            secondaryPaint.setColor(focusTextColor);
            textPaint.setColor(focusTextColor);
            subtitlePaint.setColor(focusTextColor);
            if (hasFocusTypeface) {
                //override default setting.
                secondaryPaint.setColor(focusedSubtitleColor);
                secondaryPaint.setTypeface(titleTypeface);
                secondaryPaint.setTextSize(textScale * LayoutRadio.RADIO_AVERAGE);

                textPaint.setTypeface(titleTypeface);
                textPaint.setColor(focusedSubtitleColor);
                textPaint.setTextSize(textScale * LayoutRadio.RADIO_AVERAGE);

                subtitlePaint.setColor(focusedTitleColor);
                subtitlePaint.setTypeface(subtitleTypeface);
                subtitlePaint.setTextSize(textScale * LayoutRadio.RADIO_AVERAGE);

                titlePaint.setColor(focusedTitleColor);
                titlePaint.setTypeface(subtitleTypeface);
                titlePaint.setTextSize(textScale * LayoutRadio.RADIO_AVERAGE);
            }
        } else {
            // Timeline: a vertical line at headerLeft from headerTop to the view bottom, in
            // headerLineColor when set; textPaint's colour is then restored for the header text.
            int oldColor = textPaint.getColor();
            applyColor(textPaint, headerLineColor);
            canvas.drawLine(headerLeft, headerTop, headerLeft, getHeight(), textPaint);
            textPaint.setColor(oldColor);
        }

        View firstChild = getChildAt(0);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            int position = getPosition(child);

            int row = positionToIndexInGroup.get(position) / spanCount;

            int indexInGroup = positionToIndexInGroup.get(position);

            // indexInGroup 0 marks a group's first item, which carries the header; row is then 0
            // as well.
            if (row == 0 && indexInGroup == 0) {
                currentTitle = groupTitles[positionToGroup.get(position)];

                String title = extractGroupName(currentTitle);

                // Title bounds are always measured with textPaint, so focused and unfocused
                // headers are placed with the same width and height.
                textPaint.getTextBounds(title, 0, title.length(), titleMode ? titleBounds : titleBounds);

                int focusGroupIndex = positionToGroup.get(focusPosition);

                int positionGroupIndex = positionToGroup.get(position);

                // Drawn inline while the first item's top plus titleOffset is below headerTop;
                // otherwise that child replaces firstChild for the pinned header, and the last
                // such child in child order wins.
                if (titleMode || child.getTop() + titleOffset > headerTop) {
                    if (focusGroupIndex == positionGroupIndex) { // header of the focused group
                        if (showDivider) {
                            dividerPaint.setColor(dividerColor);
                            // The divider starts dividerLeftInset past the title's right end and
                            // runs to the width less dividerRightInset, one pixel tall, at the
                            // title's vertical middle.
                            canvas.drawLine(headerLeft + titleIndent + dividerLeftInset + titleBounds.width(), child.getTop() + titleBounds.height() / 2 + titleOffset,
                                    getWidth() - dividerRightInset, child.getTop() + titleBounds.height() / 2 + titleOffset + 1, dividerPaint);
                        }
                        int old = titlePaint.getColor();
                        applyColor(titlePaint, focusedOverrideColor);
                        canvas.drawText(title, headerLeft + titleIndent, child.getTop() + titleOffset + titleBounds.height(), titlePaint);
                        titlePaint.setColor(old);
                        old = subtitlePaint.getColor();
                        applyColor(subtitlePaint, focusedOverrideColor);
                        String subTitle = extractGroupCount(currentTitle);
                        secondaryPaint.getTextBounds(subTitle, 0, subTitle.length(), subtitleBounds);
                        // The subtitle baseline sits 1.5 subtitle heights below the title
                        // baseline, with integer halving: a height of 21 gives 10 × 3 = 30.
                        canvas.drawText(subTitle, headerLeft + titleIndent, child.getTop() + titleOffset + titleBounds.height() + subtitleBounds.height() / 2 * 3, subtitlePaint);
                        subtitlePaint.setColor(old);

                        if (!titleMode) {
                            // The timeline dot is centred half a title height above the title
                            // baseline; titleMode has no timeline, so it is skipped there.
                            canvas.drawCircle(headerLeft, child.getTop() - titleBounds.height() / 2 + titleOffset + titleBounds.height(), focusedDotRadius, titlePaint);
                        }
                    } else {
                        if (showDivider) {
                            dividerPaint.setColor(dividerColor);
                            canvas.drawLine(headerLeft + titleIndent + dividerLeftInset + titleBounds.width(), child.getTop() + titleBounds.height() / 2 + titleOffset,
                                    getWidth() - dividerRightInset, child.getTop() + titleBounds.height() / 2 + titleOffset + 1, dividerPaint);
                        }
                        int old = textPaint.getColor();
                        applyColor(textPaint, unfocusedOverrideColor);
                        canvas.drawText(title, headerLeft + titleIndent, child.getTop() + titleOffset + titleBounds.height(), textPaint);
                        textPaint.setColor(old);
                        old = secondaryPaint.getColor();
                        applyColor(secondaryPaint, unfocusedOverrideColor);
                        String subTitle = extractGroupCount(currentTitle);
                        secondaryPaint.getTextBounds(subTitle, 0, subTitle.length(), subtitleBounds);
                        canvas.drawText(subTitle, headerLeft + titleIndent, child.getTop() + titleOffset + titleBounds.height() + subtitleBounds.height() / 2 * 3, secondaryPaint);
                        secondaryPaint.setColor(old);

                        if (!titleMode) {
                            canvas.drawCircle(headerLeft, child.getTop() - titleBounds.height() / 2 + titleOffset + titleBounds.height(), dotRadius, textPaint);
                        }
                    }

                } else {
                    // this header has scrolled above the top, it is drawn pinned below
                    firstChild = child;
                }
            }
        }

        // The pinned header belongs to firstChild's group, where firstChild is child 0 unless a
        // group start above headerTop replaced it; it uses the inline layout measured from
        // headerTop.
        if (!titleMode) {
            int position = getPosition(firstChild);

            currentTitle = groupTitles[positionToGroup.get(position)];

            String title = extractGroupName(currentTitle);

            textPaint.getTextBounds(title, 0, title.length(), titleBounds);

            // positionToGroup.get returns 0 for a missing key, so a focusPosition absent from the
            // map compares as group 0.
            if (positionToGroup.get(focusPosition) == positionToGroup.get(position)) {  // pinned header of the focused group
                String subTitle = extractGroupCount(currentTitle);
                secondaryPaint.getTextBounds(subTitle, 0, subTitle.length(), subtitleBounds);
                int old = subtitlePaint.getColor();
                applyColor(subtitlePaint, focusedOverrideColor);
                canvas.drawText(subTitle, headerLeft + titleIndent, headerTop + subtitleBounds.height() / 2 * 3 + titleBounds.height(), subtitlePaint);
                subtitlePaint.setColor(old);

                old = titlePaint.getColor();
                applyColor(titlePaint, focusedOverrideColor);
                canvas.drawText(title, headerLeft + titleIndent, headerTop + titleBounds.height(), titlePaint);
                titlePaint.setColor(old);
                canvas.drawCircle(headerLeft, headerTop - titleBounds.height() / 2 + titleBounds.height(), focusedDotRadius, titlePaint);
            } else {
                String subTitle = extractGroupCount(currentTitle);
                secondaryPaint.getTextBounds(subTitle, 0, subTitle.length(), subtitleBounds);
                int old = secondaryPaint.getColor();
                applyColor(secondaryPaint, unfocusedOverrideColor);
                canvas.drawText(subTitle, headerLeft + titleIndent, headerTop + subtitleBounds.height() / 2 * 3 + titleBounds.height(), secondaryPaint);
                secondaryPaint.setColor(old);

                old = textPaint.getColor();
                applyColor(textPaint, unfocusedOverrideColor);
                canvas.drawText(title, headerLeft + titleIndent, headerTop + titleBounds.height(), textPaint);
                textPaint.setColor(old);
                canvas.drawCircle(headerLeft, headerTop - titleBounds.height() / 2 + titleBounds.height(), dotRadius, textPaint);
            }
        }
    }

    /**
     * Returns the text between the first and second 年 when 年 is present, else the whole title: A年B
     * gives B, and A年 gives an empty string.
     */
    private String extractGroupName(String title) {
        if (title.contains("年")) {
            String[] split = title.split("年", -1);
            return split[1];
        } else {
            return title;
        }
    }

    /**
     * Returns the text up to and including the first 年, or an empty string when there is none: A年B
     * gives A年.
     */
    private String extractGroupCount(String title) {
        if (title.contains("年")) {
            String[] split = title.split("年", -1);
            return split[0] + "年";
        } else {
            return "";
        }
    }
}
