/*
 * Lays out every view an Adapter supplies as a fixed grid and tracks which item holds focus as
 * focus enters and leaves the grid. setAdapter and each notifyDataSetChanged rebuild all children
 * through addChild. onLayout then places them by index, records their span in mRangeClient for
 * getClientRange, and gives focus back to the item at mFocusPosition. D-pad presses go to the
 * TvLayoutScrollHelper before normal dispatch, so setScrollHelper must be called before any key
 * event or setFocusScrollItemOffset. focusSearch and requestChildFocus share the isFocusDetached
 * flag and the cached focus index to tell the ItemStateChangeListener when focus moves between
 * items and when it leaves or returns to the grid.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zalnotix.tvlayout.TvFrameLayoutCompat;
import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.tvlayout.TvScaledFrameLayout;
import com.zalnotix.ui.tv.graphics.ViewFocusDrawer;
import com.zalnotix.ui.tv.view.ScrollLayout;
import com.zalnotix.ui.tv.view.TvLayoutScrollHelper;

class AbsGridView extends TvFrameLayoutCompat implements ScrollLayout {

    /**
     * getChildAt returns null for -1, so using this as an index falls through to whatever fallback
     * the caller has.
     */
    private static final int NO_POSITION = -1;
    private static final int SPAN_COUNT = 1;
    /**
     * Used as a divisor in both layout passes, so it must stay at least 1; the default 1 gives a
     * single row in horizontal mode or a single column in vertical mode.
     */
    private int mSpanCount = SPAN_COUNT;

    private Adapter mAdapter;
    private ViewFocusDrawer mViewFocusDrawer;
    private TvLayoutScrollHelper mScrollHelper;

    private int mHorizontalItemGap;
    private int mVerticalItemGap;
    /**
     * True while focus is outside the grid, which is why it starts true; focusSearch sets it true
     * when focus leaves and false when focus stays inside.
     */
    private boolean isFocusDetached = true;
    /**
     * Extent of all children along the scroll axis, widened by one item gap on each side; a layout
     * pass updates only left/right or only top/bottom, depending on orientation.
     */
    private Rect mRangeClient = new Rect();
    private int mFocusScrollItemOffset;
    // 0: horizontal, 1: vertical
    protected int mOrientation = VERTICAL;
    private SimpleDataSetObserver observer;
    private ItemStateChangeListener mItemStateChangeListener;
    /**
     * When enabled, the index held as focus leaves is saved in mCacheFocusPosition, and focus
     * coming back into the grid is redirected to that item; the cache starts at 0, the first
     * child.
     */
    private boolean cacheFocusPositionEnable;
    private int mCacheFocusPosition;
    private int mPendingFocusPosition = NO_POSITION;//预期获焦位置
    protected int mFocusPosition;//当前焦点
    /**
     * Replaced by reference in onPendingScroll, so after that it is the caller's Rect, not this
     * initial one.
     */
    private Rect mFocusRect;

    public AbsGridView(Context context) {
        super(context);
        initGridView();
    }

    public AbsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGridView();
    }

    private void initGridView() {
        mFocusRect = new Rect();
    }

    /**
     * Span means rows in horizontal mode and columns in vertical mode; requestLayout is needed
     * because children are only repositioned in onLayout.
     */
    public void setSpanCount(int spanCount) {
        mSpanCount = spanCount;
        requestLayout();
    }

    /**
     * No layout is requested here, so new gaps show only after the next layout pass.
     */
    public void setItemGap(int horizontalGap, int verticalGap) {
        this.mHorizontalItemGap = horizontalGap;
        this.mVerticalItemGap = verticalGap;
    }

    public void setViewFocusDrawer(ViewFocusDrawer focusDrawer) {
        this.mViewFocusDrawer = focusDrawer;
    }

    /**
     * One observer instance is reused across adapters, and it is detached from a replaced adapter
     * so that adapter's notifications no longer rebuild this grid.
     */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null && mAdapter != adapter) {
            mAdapter.setViewPagerObserver(null);
        }
        this.mAdapter = adapter;
        if (adapter != null) {
            if (observer == null) {
                observer = new SimpleDataSetObserver();
            }
            adapter.setViewPagerObserver(observer);
            addChild();
        }
    }

    public void setScrollHelper(TvLayoutScrollHelper scrollHelper) {
        this.mScrollHelper = scrollHelper;
        // The helper must be non-null; it is given this grid as its scroll layout.
        this.mScrollHelper.setScrollLayout(this);
    }

    public void setFocusScrollItemOffset(int focusScrollItemOffset) {
        mFocusScrollItemOffset = focusScrollItemOffset;
        // The offset is scaled by LayoutRadio.RADIO_AVERAGE, and the scaled value is both kept and
        // passed on; the scroll helper must already be set.
        mFocusScrollItemOffset *= LayoutRadio.RADIO_AVERAGE;
        mScrollHelper.setFocusScrollItemOffset(mFocusScrollItemOffset);
    }

    /**
     * Anything other than HORIZONTAL or VERTICAL throws IllegalArgumentException; no layout is
     * requested, so the change applies on the next layout pass.
     */
    public void setOrientation(int orientation) {
        checkOrientation(orientation);
        this.mOrientation = orientation;
    }

    private void checkOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("Error Orientation!");
        }
    }

    /**
     * 是否缓存焦点位置
     */
    public void setCacheFocusPositionEnable(boolean cacheFocusPositionEnable) {
        this.cacheFocusPositionEnable = cacheFocusPositionEnable;
    }

    @Override
    public ViewGroup getAttachedClient() {
        return this;
    }

    @Override
    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Builds a view for every position at once, with no recycling, passing this grid as parent;
     * each view must carry AbsGridView.LayoutParams because the layout passes cast to that type.
     */
    private void addChild() {
        removeAllViews();
        int count = mAdapter.getCount();
        if (count > 0) {
            for (int i = 0, length = count; i < length; i++) {
                addView(mAdapter.getView(i, AbsGridView.this));
            }
        }
    }

    /**
     * Only ACTION_DOWN of the four D-pad keys reaches the scroll helper; every event still goes on
     * to super, so framework focus search still moves focus.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (checkValidKey(keyCode)) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    mScrollHelper.onKeyDown(View.FOCUS_LEFT);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    mScrollHelper.onKeyDown(View.FOCUS_RIGHT);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    mScrollHelper.onKeyDown(View.FOCUS_UP);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mScrollHelper.onKeyDown(View.FOCUS_DOWN);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean checkValidKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw, so the focus decoration sits beneath the children.
        if (mViewFocusDrawer != null) {
            mViewFocusDrawer.drawDecorator(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // child is the direct child holding focus, even when a deeper descendant is focused.
        mFocusPosition = indexOfChild(child);
        // With caching on, focus coming in from outside is redirected to the pending index if it
        // names an existing child, otherwise to the cached one.
        if (cacheFocusPositionEnable) {
            if (isFocusDetached) {
                View childAt = getChildAt(mPendingFocusPosition);
                if (childAt == null) {
                    childAt = getChildAt(mCacheFocusPosition);
                }
                if (childAt != null) {
                    // Cleared before requestFocus because requestFocus calls back into
                    // requestChildFocus; with the flag false, that nested call skips this block
                    // instead of redirecting again.
                    isFocusDetached = false;
                    childAt.requestFocus();
                    if (mItemStateChangeListener != null) {
                        mItemStateChangeListener.onItemFocused(childAt, true);
                        mItemStateChangeListener.onFocusAttached(childAt, true);
                    }
                }
            }
        } else {
            // Without caching, the listener gets the focused view itself, which may be deeper than
            // the direct child. onFocusAttached fires only on entry from outside, and the flag is
            // cleared later by focusSearch, not here.
            if (mItemStateChangeListener != null) {
                mItemStateChangeListener.onItemFocused(focused, true);
            }
            if (isFocusDetached) {
                if (mItemStateChangeListener != null) {
                    mItemStateChangeListener.onFocusAttached(focused, true);
                }
            }
        }
    }

    public interface ItemStateChangeListener {
        void onItemFocused(View focusView, boolean hasFocus);

        void onFocusAttached(View reclaimedFocus, boolean isResume);
    }

    public void setItemStateChangeListener(ItemStateChangeListener itemStateChangeListener) {
        this.mItemStateChangeListener = itemStateChangeListener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        final View v = super.focusSearch(focused, direction);
        // While focus is inside, a result anywhere in this grid, not just a direct child, is
        // reported as newly focused.
        if (!isFocusDetached && v != null && isChild(v)) {
            if (mItemStateChangeListener != null) {
                mItemStateChangeListener.onItemFocused(v, true);
            }
        }
        if (v != null && v != focused) {
            if (mItemStateChangeListener != null) {
                mItemStateChangeListener.onItemFocused(focused, false);
            }
        }
        // Only a non-null result outside the grid counts as leaving; a null result, meaning no
        // next view, keeps focus treated as inside.
        if (v != null && !isChild(v)) {
            isFocusDetached = true;
            if (cacheFocusPositionEnable) {
                mCacheFocusPosition = mFocusPosition;
            }
            if (mItemStateChangeListener != null) {
                mItemStateChangeListener.onFocusAttached(focused, false);
            }
        } else {
            isFocusDetached = false;
        }
        return v;
    }

    /**
     * 判断该view是不是本容器的子view
     */
    private boolean isChild(View child) {
        // Walks every ancestor, so this is true for descendants at any depth; it stops at the
        // first parent that is not a ViewGroup, such as the view root.
        for (ViewParent parent = child.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            if (parent == this) return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super positions children first, and the grid pass below then overrides every child's
        // bounds.
        super.onLayout(changed, left, top, right, bottom);
        if (mOrientation == HORIZONTAL) {
            layoutHorizontal();
        } else {
            layoutVertical();
        }
        if (getChildCount() > 0) {
            // After a rebuild with fewer items, mFocusPosition can be past the end; getChildAt
            // then returns null and the last child is used instead.
            View childAt = getChildAt(mFocusPosition);
            if (childAt == null) {
                childAt = getChildAt(getChildCount() - 1);
            }
            alignByFocus(childAt);
            // Focus is only restored when it is already within the grid.
            if (hasFocus() || !isFocusDetached) {
                childAt.requestFocus();
            }
        }
    }

    /**
     * Fills each column top to bottom. With span 3, index 4 gives col 1 and row 1, so l =
     * paddingLeft + (width + hGap) and t = paddingTop + (height + vGap). Each child's own lp.width
     * and lp.height are used as pixel sizes, so mixed sizes do not stack.
     */
    private void layoutHorizontal() {
        // Sentinels let the first child set both edges; with no children, the range keeps these
        // extremes.
        mRangeClient.right = Integer.MIN_VALUE;
        mRangeClient.left = Integer.MAX_VALUE;
        int childCount = getChildCount();
        int startLeft = getPaddingLeft();
        int startTop = getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int col = i / mSpanCount;
            int row = i % mSpanCount;
            int l = 0;
            // For col 0 both branches give startLeft; the same holds for row 0 below.
            if (col == 0) {
                l = startLeft + col * (lp.width);
            } else {
                l = startLeft + col * (lp.width + mHorizontalItemGap);
            }
            int t = 0;
            if (row == 0) {
                t = startTop + row * (lp.height);
            } else {
                t = startTop + row * (lp.height + mVerticalItemGap);
            }
            view.layout(l,
                    t,
                    l + lp.width,
                    t + lp.height);
            mRangeClient.left = Math.min(mRangeClient.left, view.getLeft() - mHorizontalItemGap);
            mRangeClient.right = Math.max(mRangeClient.right, view.getRight() + mHorizontalItemGap);
        }
    }

    /**
     * Fills each row left to right. With span 3, index 4 gives t = paddingTop + (height + vGap)
     * and l = paddingLeft + (width + hGap).
     */
    private void layoutVertical() {
        mRangeClient.top = Integer.MAX_VALUE;
        mRangeClient.bottom = Integer.MIN_VALUE;
        int childCount = getChildCount();
        int startLeft = getPaddingLeft();
        int startTop = getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int col = i / mSpanCount;
            int row = i % mSpanCount;
            int t = 0;
            if (col == 0) {
                t = startTop + col * (lp.height);
            } else {
                t = startTop + col * (lp.height + mVerticalItemGap);
            }
            int l = 0;
            if (row == 0) {
                l = startLeft + row * (lp.width);
            } else {
                l = startLeft + row * (lp.width + mHorizontalItemGap);
            }
            view.layout(l,
                    t,
                    l + lp.width,
                    t + lp.height);
            mRangeClient.top = Math.min(mRangeClient.top, view.getTop() - mVerticalItemGap);
            mRangeClient.bottom = Math.max(mRangeClient.bottom, view.getBottom() + mVerticalItemGap);
        }
    }

    private void alignByFocus(View focus) {
    }

    /**
     * Returns the live field rather than a copy, so a later layout changes what callers hold.
     */
    @Override
    public Rect getClientRange() {
        return mRangeClient;
    }

    public Rect getChildFocusRect() {
        return mFocusRect;
    }

    @Override
    public void onPendingScroll(View itemView, Rect drawRect, int xMargin, int yMargin) {
        mFocusRect = drawRect;
    }

    /**
     * Supplies the grid's views and holds the single observer the grid attaches; access to that
     * observer is synchronized on the adapter instance.
     */
    public abstract static class Adapter {

        private DataSetObserver mViewPagerObserver;

        /**
         * The grid's observer answers by rebuilding every child, which changes the view hierarchy,
         * so call this on the UI thread.
         */
        public void notifyDataSetChanged() {
            synchronized (this) {
                if (mViewPagerObserver != null) {
                    mViewPagerObserver.onChanged();
                }
            }
        }

        void setViewPagerObserver(DataSetObserver observer) {
            synchronized (this) {
                mViewPagerObserver = observer;
            }
        }

        public abstract int getCount();

        public abstract View getView(int position, ViewGroup parent);

    }

    /**
     * Rebuilds all children on any data change; no per-item update exists.
     */
    private class SimpleDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            addChild();
        }
    }

    /**
     * Margins are always zero; the grid reads width and height directly as the item's pixel size.
     */
    public static class LayoutParams extends TvScaledFrameLayout.FrameMarginParams {

        public LayoutParams(int width,
                            int height) {
            super(width, height, 0, 0);
        }
    }
}
