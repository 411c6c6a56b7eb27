/*
 * Scrolls its content horizontally with a Scroller while moving D-pad focus among its descendants.
 * Layout records the rightmost content edge. When normal dispatch leaves an arrow key unhandled,
 * the next focusable view is found; if it lies within reach of the visible area, the layout
 * scrolls to keep a margin beside it, tells the scroll listener if one is set, and moves focus.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;

public class ScrollFrameLayout extends FrameLayout {

    private static final int defaultScrollLimit = LayoutUtils.INSTANCE.getRealWidth(80);

    /**
     * Set on each layout: contentRight is the rightmost child edge plus right padding and right
     * margin, and scrollable is only true when it passes the view's width.
     */
    private boolean scrollable = false;
    private int contentRight;
    private int scrollLimitDistance = defaultScrollLimit;
    private final Rect focusRect = new Rect();

    protected Scroller scroller;
    private OnScrollListener scrollListener;

    public ScrollFrameLayout(Context context) {
        super(context);
        init();
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext());
    }

    public void setScrollLimitDistance(int scrollLimitDistance) {
        this.scrollLimitDistance = scrollLimitDistance;
    }

    public int getMaxScrollDistance(){
        // Content right 1800 and width 1280 give 520; the result is 0 when the content fits.
        return scrollable && getChildCount() > 0 ? contentRight - getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        contentRight = 0;
        for (int i = 0, N = getChildCount(); i < N; i++) {
            final View child = getChildAt(i);
            int childRight = child.getRight() + getPaddingRight();
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp != null) {
                childRight += lp.rightMargin;
            }
            contentRight = Math.max(contentRight, childRight);
        }
        scrollable = contentRight > getWidth();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children and the default handling see the key first; only an unhandled key can trigger a
        // scroll.
        return super.dispatchKeyEvent(event) || handleKeyEvent(event);
    }

    public boolean handleKeyEvent(KeyEvent event) {
        focusRect.setEmpty();
        boolean handled = false;
        // Only key-down arrow presses are handled, and only while the content is wider than the
        // view.
        if (scrollable && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    handled = moveFocus(FOCUS_UP);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    handled = moveFocus(FOCUS_DOWN);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    handled = moveFocus(FOCUS_LEFT);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handled = moveFocus(FOCUS_RIGHT);
                    break;
            }
        }
        return handled;
    }

    public boolean moveFocus(int direction) {
        View currentFocused = findFocus();
        View nextFocused = currentFocused == this ? null : currentFocused;
        boolean handled = false;
        if ((nextFocused = FocusFinder.getInstance().findNextFocus(this, nextFocused, direction)) != null) {
            handled = true;
            // A target outside the reachable range is not focused, yet the key still counts as
            // handled.
            if (isWithinScrollRange(nextFocused, getMaxScrollDistance())) {
                nextFocused.getDrawingRect(focusRect);
                offsetDescendantRectToMyCoords(nextFocused, focusRect);
                int distance = computeScrollDelta(focusRect);
                smoothScrollBy(distance, 0);
                // The listener only hears moves that produced a nonzero scroll.
                notifyScrolled(distance != 0);
                nextFocused.requestFocus(direction);
            } else {
                LogUtils.logDebug("ScrollFrameLayout", "is not Within Delta Of Screen");
            }
        }
        return handled;
    }

    private void notifyScrolled(boolean isScrolled) {
        if (isScrolled && scrollListener != null) {
            scrollListener.onScrolled();
        }
    }

    /**
     * True when the view lies within maxBias of the visible window: with scrollX 0, width 1280 and
     * maxBias 520, lefts up to 1800 and rights down to -520 are accepted.
     */
    private boolean isWithinScrollRange(View child, int maxBias) {
        child.getDrawingRect(focusRect);
        offsetDescendantRectToMyCoords(child, focusRect);
        int xCoord = getScrollX() + getWidth();
        return focusRect.right + maxBias >= getScrollX() && focusRect.left - maxBias <= xCoord;
    }

    public final void smoothScrollBy(int dx, int dy) {
        if (getChildCount() != 0) {
            // A fixed 650 ms animation, whatever the distance.
            scroller.startScroll(getScrollX(), getScrollY(), dx, dy, 650);
            invalidate();
        }
    }

    protected int computeScrollDelta(Rect rect) {
        if (getChildCount() == 0) {
            return 0;
        }
        int width = getWidth();
        int scrollLeft = getScrollX();
        int scrollRight = scrollLeft + width;
        int delta = 0;
        // Scrolling right: with width 1000, scrollX 0, limit 80 and rect 900 to 1000, delta is
        // 1000 - 1000 + 80 = 80, capped by contentRight minus 1000, which leaves 80 px beside the
        // view. A view wider than the viewport is aligned by its left edge instead.
        if (rect.right + scrollLimitDistance > scrollRight && rect.left > scrollLeft) {
            if (rect.width() > width) {
                delta += (rect.left - scrollLeft);
            } else {
                delta += (rect.right - scrollRight);
            }
            delta += scrollLimitDistance;
            delta = Math.min(delta, contentRight - scrollRight);
        } else if (rect.left - scrollLimitDistance < scrollLeft && rect.right < scrollRight) {
            // Scrolling left mirrors the right case, keeping the limit as space before the view
            // and never scrolling past 0.
            if (rect.width() > width) {
                delta += (-1) * (scrollRight - rect.right);
            } else {
                delta += (-1) * (scrollLeft - rect.left);
            }
            delta -= scrollLimitDistance;
            delta = Math.max(delta, -getScrollX());
        }
        return delta;
    }

    @Override
    public void computeScroll() {
        // Each frame applies the next Scroller position and posts another redraw until the scroll
        // ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public interface OnScrollListener {
        void onScrolled();
    }
}
