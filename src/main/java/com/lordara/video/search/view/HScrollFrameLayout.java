/*
 * Scrolls its children sideways in response to D-pad keys, choosing the next view with FocusFinder
 * and animating the scroll with a Scroller. onLayout measures how far the children extend and sets
 * the overflow flag, and key handling only acts while that flag is set. dispatchKeyEvent lets
 * normal dispatch try first, so only an unhandled key reaches handleKeyEvent and moveFocus.
 * moveFocus picks the next view, computes a delta that leaves scrollLimitDistance of room beyond
 * it, starts the scroll and then moves focus. computeScroll advances the animation frame by frame,
 * and the shared tempRect is overwritten by each geometry step.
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
import com.zalnotix.tvlayout.TvFrameLayout;

public class HScrollFrameLayout extends TvFrameLayout {
    /**
     * Default gap kept between a newly focused view and the screen edge after scrolling, taken
     * from LayoutUtils.getRealWidth(80).
     */
    private static final int DEFAULT_SCROLL_LIMIT = LayoutUtils.INSTANCE.getRealWidth(80);

    private boolean overflow = false;
    private int contentWidth;
    protected Scroller scroller;
    private int scrollLimitDistance = DEFAULT_SCROLL_LIMIT;

    public HScrollFrameLayout(Context context) {
        super(context);
        init();
    }

    public HScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext());
    }

    public void setScrollLimitDistance(int scrollLimitDistance) {
        this.scrollLimitDistance = scrollLimitDistance;
    }

    /**
     * How far content reaches past the visible width, or zero while nothing overflows; for
     * example, content 2000 wide in a 1000-wide view gives 1000.
     */
    public int getMaxScrollDistance() {
        if (!overflow || getChildCount() <= 0) {
            return 0;
        }
        return contentWidth - getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //Compute Content Width
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child reaches to its right edge plus this layout's right padding and the
            // child's right margin, and the largest value over all children wins, so child order
            // doesn't matter.
            int w = child.getRight() + getPaddingRight();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            w = (lp == null) ? w : w + lp.rightMargin;
            contentWidth = Math.max(contentWidth, w);
        }
        // While content fits, handleKeyEvent ignores every key, so scrolling by keys is off.
        overflow = contentWidth > getWidth();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children and the normal focus search see the key first, and this layout's own scrolling
        // applies only when they return false.
        return super.dispatchKeyEvent(event) || handleKeyEvent(event);
    }

    public boolean handleKeyEvent(KeyEvent event) {
        boolean handled = false;
        tempRect.setEmpty();
        // Only key-down of the four D-pad keys is handled; key-up and all other keys return false.
        if (overflow && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    handled = moveFocus(FOCUS_LEFT);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handled = moveFocus(FOCUS_RIGHT);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    handled = moveFocus(FOCUS_UP);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    handled = moveFocus(FOCUS_DOWN);
                    break;
            }
        }
        return handled;
    }

    public boolean moveFocus(int direction) {
        boolean handled = false;
        View currentFocused = findFocus();
        // The layout itself holding focus is treated as no focus, so FocusFinder searches from the
        // edge in the given direction.
        if (currentFocused == this) currentFocused = null;
        View nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
        if (nextFocused != null) {
            // The target counts as reachable if it lies within the maximum scroll distance past
            // either visible edge.
            if (isWithinScreen(nextFocused, getMaxScrollDistance())) {
                nextFocused.getDrawingRect(tempRect);
                offsetDescendantRectToMyCoords(nextFocused, tempRect);
                int delta = computeScrollDeltaToShow(tempRect);
                startSmoothScroll(delta, 0);
                // The listener is told only when a scroll actually started, meaning delta is
                // non-zero.
                notifyListener(delta != 0);
                nextFocused.requestFocus(direction);
            } else {
                LogUtils.logDebug("HScrollFrameLayout", "is not Within Delta Of Screen");
            }
            // The key is consumed whenever a candidate exists, even when it was out of reach and
            // focus stayed where it was.
            handled = true;
        }
        return handled;
    }

    private void notifyListener(boolean scrolled) {
        if (scrolled && listener != null) {
            listener.onScrolled();
        }
    }

    /**
     * Fills tempRect with the child's bounds in this layout's coordinates and tests whether they
     * overlap the visible range widened by delta on both sides.
     */
    private boolean isWithinScreen(View child, int delta) {
        child.getDrawingRect(tempRect);
        offsetDescendantRectToMyCoords(child, tempRect);
        return (tempRect.right + delta >= getScrollX()) && (tempRect.left - delta <= getScrollX() + getWidth());
    }

    public final void startSmoothScroll(int dx, int dy) {
        if (getChildCount() != 0) {
            // Scrolls from the current position over 650 ms, and computeScroll applies each step.
            scroller.startScroll(getScrollX(), getScrollY(), dx, dy, 650);
            invalidate();
        }
    }

    /**
     * Returns how far to scroll so the target ends up scrollLimitDistance inside the nearer edge,
     * clamped to the content range; it returns 0 with no children or when the target already has
     * room on both sides.
     */
    protected int computeScrollDeltaToShow(Rect targetRect) {
        int screenLeft = getScrollX();
        int screenRight = screenLeft + getWidth();
        int distance = 0;

        if (getChildCount() != 0) {
            final int width = getWidth();
            // Scrolls right when the target's right edge plus the limit passes the visible right
            // while its left edge is still inside the left. Example: width 1000, scrollX 0, limit
            // 80, content 2000, target 900..1100 gives 1100-1000 = 100, plus 80 is 180, under the
            // cap of 1000.
            if (targetRect.right + scrollLimitDistance > screenRight && targetRect.left > screenLeft) {
                // A target wider than the view is lined up by its left edge instead of its right.
                distance += (targetRect.width() > width) ? (targetRect.left - screenLeft) : (targetRect
                        .right - screenRight);
                distance += scrollLimitDistance;
                // The cap stops the new right edge at contentWidth.
                distance = Math.min(distance, (contentWidth - screenRight));

            } else if (targetRect.left - scrollLimitDistance < screenLeft && targetRect.right < screenRight) {
                // This mirrors the right case: with scrollX 500, limit 80 and target 520..720,
                // distance is -(500-520) - 80 = -60, and the floor of -scrollX keeps scrollX from
                // going negative.
                distance -= (targetRect.width() > width) ? (screenRight - targetRect.right) : (screenLeft - targetRect.left);
                distance -= scrollLimitDistance;
                distance = Math.max(distance, -getScrollX());
            }
        }
        return distance;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs, and each frame scrolls and
        // schedules another redraw until it ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    private ScrollListener listener;

    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    public interface ScrollListener {
        void onScrolled();
    }

    private final Rect tempRect = new Rect();

}
