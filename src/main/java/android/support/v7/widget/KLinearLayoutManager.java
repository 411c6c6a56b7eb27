package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lordara.video.search.utils.LogUtils;

/**
 * 替代{@link android.support.v7.widget.LinearLayoutManager}的实现，增加滚动监听功能
 * 
 *
 */
public class KLinearLayoutManager extends LinearLayoutManager {

    private Rect a = new Rect();
    private Rect focusedRect = new Rect();
    private KLinearLayoutManager.ScrollListener listener;

    /**
     * Returns null while the manager is not attached to a RecyclerView.
     */
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public KLinearLayoutManager(Context context) {
        super(context);
    }

    public KLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public KLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    public void setScrollListener(KLinearLayoutManager.ScrollListener listener) {
        this.listener = listener;
    }

    public interface ScrollListener {
        /**
         * Called when the last item is visible once scrolling stops or a layout completes
         */
        void onLastItemVisible();

        void onScrollStateChanged(int state);

        /**
         * 回调获取Focused Child在RecyclerView中的位置，相对于{@link RecyclerView}的边界集合
         * <p>
         * 的left，top ，right，bottom
         */
        void onFocusedRectChanged(Rect rect, boolean isFocusAtTop, View focusView);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
                                                 boolean focusedChildVisible) {
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();
        final int childLeft = child.getLeft() + rect.left - child.getScrollX();
        final int childTop = child.getTop() + rect.top - child.getScrollY();
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // Favor the "start" layout direction over the end when bringing one side or the other
        // of a large rect into view. If we decide to bring in end because start is already
        // visible, limit the scroll such that start won't go out of bounds.
        int dx;
        dx = offScreenLeft != 0 ? offScreenLeft
                : Math.min(childLeft - parentLeft, offScreenRight);


        // Favor bringing the top into view over the bottom. If top is already visible and
        // we should scroll to make bottom visible, make sure top does not go out of bounds.
        final int dy;
        int position = getPosition(child);
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Here bandTop is the top of the centered band and bandBottom is its
            // bottom. A 1000 px height and 200 px child give 400 and 600.
            int bandTop = parentTop + (getHeight() - child.getHeight()) / 2;
            final int bandBottom = bandTop + child.getHeight();
            // Items that fit in half the visible height, decorations included. 1000 px with 180 px
            // items and 10 px top and bottom decoration gives floor(500 / 200) = 2; at least 1, so the
            // first and last items keep edge scrolling even when taller than half the visible height
            // (centring the first would scroll past the top). A zero divisor yields Infinity, so
            // every position takes the edge branch.
            double lineNumbers = Math.max(1, Math.floor(0.5 * (parentBottom - parentTop) / (child.getHeight() + getTopDecorationHeight(child) + getBottomDecorationHeight(child))));
            // 边界判断,如果是对第一个或最后一个及其附近
            if (position >= lineNumbers && position < (getItemCount() - lineNumbers)) {
                int offScreenTop2 = Math.min(0, childTop - bandTop);
                int offScreenBottom2 = Math.max(0, childBottom - bandBottom);
                if (offScreenTop2 != 0) {
                    dy = offScreenTop2;
                } else {
                    dy = Math.min(childTop - bandTop, offScreenBottom2);
                }
            } else {
                if (offScreenTop != 0) {
                    dy = offScreenTop;
                } else {
                    dy = Math.min(childTop - parentTop, offScreenBottom);
                }
            }
        } else {
            // In horizontal layout dy keeps edge scrolling. dx is recomputed below with the same
            // centering rule on the x axis, overwriting the value set above.
            if (offScreenTop != 0) {
                dy = offScreenTop;
            } else {
                dy = Math.min(childTop - parentTop, offScreenBottom);
            }
            int bandLeft = parentLeft + (getWidth() - child.getWidth()) / 2;
            int bandRight = bandLeft + child.getWidth();
            double lineNumbers = Math.max(1, Math.floor(0.5 * (parentRight - parentLeft) / (child.getWidth() + getLeftDecorationWidth(child) + getRightDecorationWidth(child))));
            if (position >= lineNumbers && position < (getItemCount() - lineNumbers)) {
                int offScreenLeft2 = Math.min(0, childLeft - bandLeft);
                int offScreenRight2 = Math.max(0, childRight - bandRight);
                if (offScreenLeft2 != 0) {
                    dx = offScreenLeft2;
                } else {
                    dx = Math.min(childLeft - bandLeft, offScreenRight2);
                }
            } else {
                if (offScreenLeft != 0) {
                    dx = offScreenLeft;
                } else {
                    dx = Math.min(childLeft - parentLeft, offScreenRight);
                }
            }
        }

        focusedRect.set(getLeftDecorationWidth(child) + childLeft,
                getTopDecorationHeight(child) + childTop,
                childRight - getRightDecorationWidth(child),
                childBottom - getBottomDecorationHeight(child));

        if (mOrientation == LinearLayoutManager.VERTICAL) {
            focusedRect.offset(0, -dy);
        } else {
            focusedRect.offset(-dx, 0);
        }

        // False only when item 0, after the pending dy, would have its top exactly on the top
        // padding. If item 0 is not laid out, it stays true. dy is applied here even in horizontal
        // orientation.
        boolean isFocusAtTop = true;
        if (position == 0) {
            isFocusAtTop = child.getTop() - dy != parentTop;
        } else if (findFirstVisibleItemPosition() == 0) {
            View view = findViewByPosition(0);
            if (view != null) {
                isFocusAtTop = view.getTop() - dy != parentTop;
            }
        }
        // findFocus may return the focused descendant inside the item, or null.
        notifyRectChanged(focusedRect, isFocusAtTop, child.findFocus());

        if (dx != 0 || dy != 0) {
            parent.smoothScrollBy(dx, dy);
            return true;
        }
        return false;
    }

    protected void notifyRectChanged(Rect rect, boolean isFocusAtTop, View focusView) {
        if (listener != null) {
            listener.onFocusedRectChanged(rect, isFocusAtTop, focusView);
            LogUtils.log("KLinearLayoutManager", "rectChange: " + rect);
        }
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        View result = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
        LogUtils.log("KLinearLayoutManager", "onFocusSearchFailed systemResult: " + result);
        // 系统找到的视图位于某个item内时，保持当前焦点
        if (result != null && findContainingItemView(result) != null) {
            return focused;
        }
        return result;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (listener != null) {
            listener.onScrollStateChanged(state);
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                int childCount = getChildCount();
                int lastVisibleIndex = findLastVisibleItemPosition();
                int itemCount = getItemCount();
                // childCount > 0 matters for an empty list, where -1 >= -1 would otherwise report
                // the end.
                if (childCount > 0 && lastVisibleIndex >= (itemCount - 1)) {
                    listener.onLastItemVisible();
                }
            }
        }
    }


    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // A list whose end is in view once laid out (a new tab, rows that fit on screen) never
        // scrolls there, so its end is reported here too.
        if (listener != null && getChildCount() > 0 && findLastVisibleItemPosition() >= getItemCount() - 1) {
            listener.onLastItemVisible();
        }
    }

    @Override
    public void onItemsAdded(final RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {

                @Override
                public void run() {
                    // 当RecyclerView数据变化后，重新设置Focused child
                    if (mRecyclerView == null) {
                        return;
                    }
                    View focusedChild = mRecyclerView.getFocusedChild();
                    if (focusedChild != null) {
                        // Re-request only when a focused descendant exists, and pass that
                        // descendant as the focused view.
                        View findFocus = focusedChild.findFocus();
                        if (findFocus != null) {
                            LogUtils.log("KLinearLayoutManager", "onItemsAdded: " + focusedChild);
                            mRecyclerView.requestChildFocus(focusedChild, findFocus);
                        }
                    }
                }
            });
        }
    }

}
