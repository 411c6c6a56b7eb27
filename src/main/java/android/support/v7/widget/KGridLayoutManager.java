package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lordara.video.search.utils.LogUtils;

/**
 * 替代{@link android.support.v7.widget.GridLayoutManager}的实现，增加滚动监听功能
 *
 */
public class KGridLayoutManager extends GridLayoutManager {

    private Rect focusedRect = new Rect();
    private KGridLayoutManager.ScrollListener listener;
    /**
     * Set when a scroll enters SETTLING and cleared at IDLE. This reports the focused rect once
     * after a settling scroll ends, not on every idle.
     */
    private boolean wasSettling = false;

    public KGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public KGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public KGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A listener for that child scroll event
     */
    public interface ScrollListener {
        /**
         * Called when scrolling stops and the last item is visible
         */
        void onLastItemVisible();

        void onScrollStateChanged(int state);

        /**
         * 回调获取Focused Child在RecyclerView中的位置，相对于{@link RecyclerView}的边界集合
         * <p>
         * 的left，top ，right，bottom
         */
        void onFocusedRectChanged(Rect rect);
    }

    public void setScrollListener(KGridLayoutManager.ScrollListener listener) {
        this.listener = listener;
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
        final int dx;
        if (offScreenLeft != 0) {
            dx = offScreenLeft;
        } else {
            dx = Math.min(childLeft - parentLeft, offScreenRight);
        }

        // Favor bringing the top into view over the bottom. If top is already visible and
        // we should scroll to make bottom visible, make sure top does not go out of bounds.
        final int dy;
        if (mOrientation == GridLayoutManager.VERTICAL) {
            // Marks the band where a vertically centered child would sit. With height 1000, no
            // padding and a 200 px child, this is 400 and bandBottom is 600.
            final int bandTop = parentTop + (getHeight() - child.getHeight()) / 2;
            final int bandBottom = bandTop + child.getHeight();
            // Rows that fit in half the visible height, at least one. 1000 px with 200 px rows gives
            // 500 / 200 = 2 (integer division).
            int lineNumbers = Math.max(1, (parentBottom - parentTop) / 2 / Math.max(1, child.getHeight()));
            // Items within mSpanCount * lineNumbers positions of either end scroll only to the padding
            // edge. The rest are kept inside the centered band.
            if (getPosition(child) < (mSpanCount * lineNumbers) || getPosition(child) >= (getItemCount() - mSpanCount * lineNumbers)) {
                if (offScreenTop != 0) {
                    dy = offScreenTop;
                } else {
                    dy = Math.min(childTop - parentTop, offScreenBottom);
                }
            } else {
                int offScreenTop2 = Math.min(0, childTop - bandTop);
                int offScreenBottom2 = Math.max(0, childBottom - bandBottom);
                if (offScreenTop2 != 0) {
                    dy = offScreenTop2;
                } else {
                    dy = Math.min(childTop - bandTop, offScreenBottom2);
                }
            }
        } else {
            if (offScreenTop != 0) {
                dy = offScreenTop;
            } else {
                dy = Math.min(childTop - parentTop, offScreenBottom);
            }
        }

        // Child rect without decorations, shifted by the pending scroll along the layout axis.
        // Listeners get where the child will be once smoothScrollBy ends, although it is reported
        // before the scroll starts.
        focusedRect.set(getLeftDecorationWidth(child) + childLeft,
                getTopDecorationHeight(child) + childTop,
                childRight - getRightDecorationWidth(child),
                childBottom - getBottomDecorationHeight(child));
        if (mOrientation == GridLayoutManager.VERTICAL) {
            focusedRect.offset(0, -dy);
        } else {
            focusedRect.offset(-dx, 0);
        }
        notifyRectChanged(focusedRect, "requestChildRectangleOnScreen");

        // Returns true only if a scroll was started.
        if (dx != 0 || dy != 0) {
            parent.smoothScrollBy(dx, dy);
            return true;
        }
        return false;
    }

    private void notifyRectChanged(Rect rect, String where) {
        if (listener != null) {
            listener.onFocusedRectChanged(rect);
            LogUtils.log("KGridLayoutManager", "rectChange: " + rect + "   where: " + where);
        }
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        View result = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
        LogUtils.log("KGridLayoutManager", "onFocusSearchFailed systemResult: " + result);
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
                // With no children, findLastVisibleItemPosition gives -1 and itemCount - 1 is also
                // -1. The childCount > 0 check keeps onLastItemVisible() from firing then.
                if (childCount > 0 && lastVisibleIndex >= itemCount - 1) {
                    listener.onLastItemVisible();
                }

                if (wasSettling) {
                    wasSettling = false;
                    // 在RecyclerView滚动停止后,通知监听者
                    // 当前FocusedChild的位置
                    View focusedChild = getFocusedChild();
                    if (focusedChild != null) {
                        focusedRect.set(0, 0, focusedChild.getWidth(), focusedChild.getHeight());
                        // Converts the child's local bounds into RecyclerView coordinates.
                        mRecyclerView.offsetDescendantRectToMyCoords(focusedChild, focusedRect);
                        notifyRectChanged(focusedRect, "SCROLL_STATE_IDLE");
                    }
                }
            } else if (state == RecyclerView.SCROLL_STATE_SETTLING) {
                wasSettling = true;
            }
        }
    }

    @Override
    public void onItemsAdded(final RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        if (recyclerView != null) {
            // Posted so focus is re-requested after the current update pass, not during it.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The manager can be detached before the runnable runs.
                    if (mRecyclerView == null) {
                        return;
                    }
                    // 当RecyclerView数据变化后，重新设置Focused child
                    View focusedChild = mRecyclerView.getFocusedChild();
                    if (focusedChild != null) {
                        mRecyclerView.requestChildFocus(focusedChild, focusedChild);
                    }
                }
            });
        }
    }
}
