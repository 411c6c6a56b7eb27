/*
 * A frame layout that scrolls its content vertically under D-pad control. onLayout measures how
 * far the children reach downward to decide whether scrolling is possible. When it is, arrow
 * presses the children did not consume go to moveFocus. moveFocus finds the next focusable view,
 * scrolls with a Scroller so that view plus a margin is on screen, then focuses it. computeScroll
 * plays that animation frame by frame. getFocusRect turns a focused descendant's layout params
 * into a highlight rectangle that accounts for any scroll it starts or that is already running.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.zalnotix.tvlayout.TvFrameLayout;

public class VScrollFrameLayout extends TvFrameLayout {
    protected Scroller scroller;
    private boolean scrollable = false;
    /**
     * The default gap kept between the focused view and the top or bottom edge, obtained from
     * LayoutUtils for the value 80.
     */
    private static final int defaultScrollLimit = LayoutUtils.INSTANCE.getRealWidth(80);
    /**
     * computeScrollDelta adds this gap beyond the focused view's edge, so a scrolled-to view does
     * not sit flush against the screen edge.
     */
    private int scrollLimitDistance = defaultScrollLimit;//80
    private int contentHeight;
    private final Rect tempRect = new Rect();
    private ScrollChangeListener scrollListener;

    public VScrollFrameLayout(Context context) {
        super(context);
        initScroller();
    }

    public VScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public VScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller();
    }

    private void initScroller() {
        scroller = new Scroller(getContext());
    }

    public void setScrollLimitDistance(int limitDistance) {
        scrollLimitDistance = limitDistance;
    }

    /**
     * Content 1500 tall in a view 1000 tall gives 500; the result is 0 when the content fits or
     * there are no children.
     */
    public int getMaxScrollDistance() {
        return scrollable && getChildCount() > 0 ? (contentHeight - getHeight()) : 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // contentHeight becomes the largest child bottom plus this layout's bottom padding and
        // that child's bottom margin; for example, a child bottom of 1400 with 40 padding and 60
        // margin gives 1500.
        contentHeight = 0;
        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            int totalChildHeight = child.getBottom() + getPaddingBottom();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            if (lp != null) {
                totalChildHeight += lp.bottomMargin;
            }

            contentHeight = Math.max(contentHeight, totalChildHeight);
        }

        // Recomputed on every layout; while it is false, handleKeyNavigation ignores every key.
        scrollable = contentHeight > getHeight();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event) || handleKeyNavigation(event);
    }

    public boolean handleKeyNavigation(KeyEvent event) {
        boolean handled = false;
        tempRect.setEmpty();
        // Only key-down events move focus; key-up events and keys in a layout that cannot scroll
        // return false.
        if (!scrollable || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                handled = moveFocus(View.FOCUS_LEFT);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                handled = moveFocus(View.FOCUS_UP);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                handled = moveFocus(View.FOCUS_RIGHT);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                handled = moveFocus(View.FOCUS_DOWN);
                break;
        }
        return handled;
    }

    public boolean moveFocus(int direction) {
        final View focused = findFocus();
        // When this layout itself holds focus, passing null makes FocusFinder search from the edge
        // in the given direction.
        final View currentFocused = focused == this ? null : focused;
        final View nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
        if (nextFocused != null) {
            // With scrollY 0, height 1000 and a maximum scroll distance of 500, a candidate is
            // accepted if its bottom is at least -500 and its top is at most 1500.
            if (isWithinScreen(nextFocused, getMaxScrollDistance())) {
                nextFocused.getDrawingRect(tempRect);
                offsetDescendantRectToMyCoords(nextFocused, tempRect);
                int delta = computeScrollDelta(tempRect);
                // The delta is worked out from the target's rect in this layout's coordinates, and
                // the scroll is started before focus moves to the target.
                smoothScrollBy(0, delta);
                notifyScrollListener(delta != 0);
                nextFocused.requestFocus(direction);

            } else {
                LogUtils.logDebug("VScrollFrameLayout", "is not Within Delta Of Screen");
            }
            // Returns true whenever a next view exists, even one judged too far to reach, so the
            // key is consumed and focus stays where it is.
            return true;
        }
        // False when no focusable view lies in that direction, so the key can carry on to other
        // handlers.
        return false;
    }

    private void notifyScrollListener(boolean scroll) {
        if (scroll && scrollListener != null) {
            scrollListener.onScrollChanged();
        }
    }

    private boolean isWithinScreen(View nextView, int maxDistance) {
        // The visible window runs from scrollY to scrollY+height and is widened by maxDistance on
        // both sides.
        nextView.getDrawingRect(tempRect);
        offsetDescendantRectToMyCoords(nextView, tempRect);
        //判断是否在屏幕内(是否可见)
        return tempRect.bottom + maxDistance >= getScrollY()
                && tempRect.top - maxDistance <= getScrollY() + getHeight();
    }

    public interface ScrollChangeListener {
        void onScrollChanged();
    }

    public final void smoothScrollBy(int dx, int dy) {
        if (getChildCount() == 0) {
            return;
        }
        // 650 is the animation length in milliseconds; the scroll starts from the current
        // position, so a call made mid-scroll restarts from wherever the content is.
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy, 650);
        invalidate();
    }

    public final void smoothScrollTo(int x, int y) {
        if (getChildCount() == 0) {
            return;
        }
        int sx = getScrollX();
        int sy = getScrollY();
        scroller.startScroll(sx, sy, x - sx, y - sy, 650);
        invalidate();
    }

    /**
     * Returns the vertical scroll needed to show focusedRect with scrollLimitDistance to spare.
     * Take height 1000, scrollY 0, limit 80 and a rect from 900 to 1100: delta is 100+80=180,
     * capped at contentHeight-1000. Now take scrollY 500 and a rect from 520 to 700: delta is
     * 20-80=-60, leaving the rect 80 below the new top.
     */
    protected int computeScrollDelta(Rect focusedRect) {
        int delta = 0;
        int childCount = getChildCount();
        if (childCount == 0) {
            return delta;
        }

        int height = getHeight();
        int screenTop = getScrollY();
        int screenBottom = screenTop + height;

        // Requiring top > screenTop means a rect that already crosses the top edge is never
        // scrolled down for.
        if ((focusedRect.bottom + scrollLimitDistance) > screenBottom && (focusedRect.top > screenTop)) {
            // need to move down to get it in view: move down just enough so
            // that the entire rectangle is in view (or at least the first
            // screen size chunk).

            if (focusedRect.height() > height) {
                // just enough to get screen size chunk on
                delta += (focusedRect.top - screenTop);
            } else {
                // get entire rect at bottom of screen
                delta += (focusedRect.bottom - screenBottom);
            }

            // The content-end cap below can make the delta smaller than the gap, or negative if
            // the view already shows past the content's end.
            delta += scrollLimitDistance;

            // make sure we aren't scrolling beyond the end of our content
            int bottom = contentHeight - screenBottom;
            delta = Math.min(delta, bottom);

        } else if ((focusedRect.top - scrollLimitDistance) < screenTop && (focusedRect.bottom < screenBottom)) {
            // need to move up to get it in view: move up just enough so that
            // entire rectangle is in view (or at least the first screen
            // size chunk of it).

            if (focusedRect.height() > height) {
                // screen size chunk
                delta -= (screenBottom - focusedRect.bottom);
            } else {
                // entire rect at top
                delta -= (screenTop - focusedRect.top);
            }

            // The clamp that follows stops scrollY from going below 0.
            delta -= scrollLimitDistance;

            // make sure we aren't scrolling any further than the top our content
            delta = Math.max(delta, -getScrollY());
        }
        return delta;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame moves to the interpolated position and asks for another frame until the
            // Scroller is finished.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Adds the left and top margins of every ancestor between the view and this layout; each
     * ancestor's layout params must be MarginLayoutParams.
     */
    private void offsetRectByMargins(View view, Rect drawingRect) {
        while (view.getParent() != null
                && (view.getParent() instanceof View)
                && view.getParent() != this) {
            View parent = (View) view.getParent();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            drawingRect.offset(layoutParams.leftMargin, layoutParams.topMargin);
            view = parent;
        }
    }

    /**
     * Uses focusView's layout-param width, height and margins, so those must hold explicit pixel
     * values. scale widens each side by half the size times scale: width 200 with scale 0.1 gives
     * an offset of 10, so 220 wide. A scale of 0 gives the exact size. Returns null for a null
     * view.
     */
    public Rect getFocusRect(View focusView, float scale) {
        if (focusView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) focusView.getLayoutParams();
            int focusWidth = layoutParams.width;
            int focusHeight = layoutParams.height;

            int widthOffset = (int) (focusWidth * scale / 2);
            int heightOffset = (int) (focusHeight * scale / 2);

            final int rectLeft = scale == 0 ? layoutParams.leftMargin : layoutParams.leftMargin - widthOffset;
            final int rectTop = scale == 0 ? layoutParams.topMargin : layoutParams.topMargin - heightOffset;
            final int rectRight = scale == 0 ? layoutParams.leftMargin + focusWidth : layoutParams.leftMargin + focusWidth + widthOffset;
            final int rectBottom = scale == 0 ? layoutParams.topMargin + focusHeight : layoutParams.topMargin + focusHeight + heightOffset;
            Rect rect = new Rect(
                    rectLeft,
                    rectTop,
                    rectRight,
                    rectBottom);

            // Adding this layout's own padding and margins, then the ancestors' margins, places
            // the rect in the coordinate space of this layout's parent, before any scroll.
            rect.offset(getPaddingLeft() + ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin, getPaddingTop() + ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin);
            offsetRectByMargins(focusView, rect);

            // When no scroll is running, the needed scroll is started, and both the current
            // scrollY and the delta are subtracted so the rect shows where the view will sit once
            // scrolling ends. While a scroll is running, its final Y is subtracted instead.
            if (scroller.isFinished()) {
                tempRect.setEmpty();
                focusView.getDrawingRect(tempRect);
                offsetDescendantRectToMyCoords(focusView, tempRect);
                int delta = computeScrollDelta(tempRect);
                if (delta != 0) {
                    smoothScrollBy(0, delta);
                }
                int sy = getScrollY();
                rect.top = rect.top - delta - sy;
                rect.bottom = rect.bottom - delta - sy;
            } else {
                rect.top -= scroller.getFinalY();
                rect.bottom -= scroller.getFinalY();
            }
            return rect;
        }
        return null;
    }

}
