/*
 * Steers keyboard focus through a grid by position arithmetic, and reports focus rectangles and
 * reaching the end of the list to an optional FocusListener. The focus override a(focused,
 * direction, ...) sends the request to a horizontal or a vertical helper, chosen by g(). Each
 * helper works out a neighbour from focusedPosition, b() and H(). A null answer hands the request
 * back to the superclass. The rectangle override computes a scroll offset, reports the child's
 * rectangle after that scroll, then scrolls the parent, while l(state) checks for the end once
 * scrolling stops.
 */
package com.lordara.video.search.base.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordara.video.search.utils.Logger;

public class WaGridLayoutManager extends android.support.v7.widget.GridLayoutManager {
    private boolean blockedLeft = false, blockedUp = false, blockedRight = false, blockedDown = false;
    /**
     * Reused on every call, so the listener receives this same object each time and should copy
     * any values it keeps.
     */
    private Rect focusRect = new Rect();
    private WaGridLayoutManager.FocusListener focusListener;

    public WaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setFocusListener(WaGridLayoutManager.FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public View a(View focused, int direction, RecyclerView.m recycler,
                  RecyclerView.q state) {
        View next;
        if (g() == 0)
            next = getHorizontalFailedView(focused, direction);
        else next = getVerticalFailedView(focused, direction);
        // Returning focused keeps focus where it is, while a null from the helper means no rule
        // applied and the default search runs.
        return next == null ? super.a(focused, direction, recycler, state) : next;
    }

    private View getHorizontalFailedView(View focused, int direction) {
        View next = null;
        int focusedPosition = d(focused);
        Logger.log("WaGridLayoutManager", "getHorizontalFailedView focusedPosition " + focusedPosition);
        Logger.log("WaGridLayoutManager", "getHorizontalFailedView focusDirection " + direction);
        // With b() = 3 and focusedPosition 7, rowNumber is 1. Here left and right step by b(), and
        // up and down step by 1 within a group.
        int rowNumber = focusedPosition % b();
        if (direction == View.FOCUS_LEFT) {
            // With b() = 3, position 5 moves to 2, while position 2 has no group before it and
            // falls through.
            if (focusedPosition >= b()) {
                next = c(focusedPosition - b());
            } else if (blockedLeft) {
                return focused;
            }
        } else if (direction == View.FOCUS_UP) {
            if (rowNumber != 0) {
                next = c(focusedPosition - 1);
            } else if (blockedUp) {
                return focused;
            }
        } else if (direction == android.view.View.FOCUS_RIGHT) {
            // The target must stay below H(): with H() = 10 and b() = 3, position 6 moves to 9,
            // while position 7 does not move.
            if (focusedPosition < H() - b()) {
                next = c(focusedPosition + b());
            } else if (blockedRight) {
                return focused;
            }
        } else if (direction == android.view.View.FOCUS_DOWN) {
            // Down stays inside the group: with b() = 3, position 5 has rowNumber 2, so 3 < 3
            // fails and no move is made.
            if (rowNumber + 1 < b() && focusedPosition + 1 < H()) {
                next = c(focusedPosition + 1);
            } else if (blockedDown) {
                return focused;
            }
        }

        // Unlike the vertical helper, a null from c() here is returned as is, so the default
        // search takes over.
        return next;
    }

    private View getVerticalFailedView(View focused, int direction) {
        View next = null;
        int focusedPosition = d(focused);
        Logger.log("WaGridLayoutManager", "getVerticalFailedView focusedPosition " + focusedPosition);
        Logger.log("WaGridLayoutManager", "getVerticalFailedView focusDirection " + direction);
        // In this helper the steps swap: left and right move by 1 within a group, and up and down
        // move by b().
        int rowNumber = focusedPosition % b();
        if (direction == View.FOCUS_LEFT) {
            if (rowNumber != 0) {
                next = c(focusedPosition - 1);
                // Keep the current focus when the target view is not laid out
                if (next == null) {
                    return focused;
                }
            } else if (blockedLeft) {
                return focused;
            }
        } else if (direction == View.FOCUS_UP) {
            if (focusedPosition >= b()) {
                next = c(focusedPosition - b());
                if (next == null) {
                    return focused;
                }
            } else if (blockedUp) {
                return focused;
            }
        } else if (direction == android.view.View.FOCUS_RIGHT) {
            if (rowNumber + 1 < b() && focusedPosition + 1 < H()) {
                next = c(focusedPosition + 1);
                if (next == null) {
                    return focused;
                }
            } else if (blockedRight) {
                return focused;
            }
        } else if (direction == android.view.View.FOCUS_DOWN) {
            // With H() = 10 and b() = 3, position 6 moves to 9, while position 8 falls through
            // unless blockedDown is set.
            if (focusedPosition < H() - b()) {
                next = c(focusedPosition + b());
                if (next == null) {
                    return focused;
                }
            } else if (blockedDown) {
                return focused;
            }
        }

        return next;
    }

    @Override
    public boolean a(RecyclerView parent, View child, Rect rect,
                     boolean immediate) {
        focusRect.setEmpty();

        final int parentLeft = B();
        final int parentTop = C();
        final int parentRight = z() - D();
        final int parentBottom = A() - E();

        // Child rectangle in parent coordinates: the child's offset plus the requested rect, minus
        // the child's own scroll.
        final int childLeft = child.getLeft() + rect.left - child.getScrollX();
        final int childTop = child.getTop() + rect.top - child.getScrollY();
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // Each offScreen value is negative past the start edge, positive past the end edge, and 0
        // when that edge is inside.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // Favor the "start" layout direction over the end when bringing one edge
        // or the other onscreen.
        final int dx;
        if (offScreenLeft != 0) {
            dx = offScreenLeft;
        } else {
            // Parent 0..100 and child 80..130 give min(80, 30) = 30. A child wider than the
            // parent, 10..150, gives min(10, 50) = 10, which aligns its left edge with the start.
            dx = Math.min(childLeft - parentLeft, offScreenRight);
        }

        // Favor bringing the top onscreen over the bottom.
        final int dy;
        if (offScreenTop != 0) {
            dy = offScreenTop;
        } else {
            dy = Math.min(childTop - parentTop, offScreenBottom);
        }

        // 计算当前 child 的 FocusRect.
        if (!parent.c()) {
            // Shifted by -dx and -dy to where the child will sit after the scroll, then inset by n
            // and l on the left and top and by o and m on the right and bottom.
            focusRect.set(childLeft - dx + n(child), childTop - dy + l(child),
                    childRight - dx - o(child),
                    childBottom - dy - m(child));
            notifyFocusRect(focusRect);
        }

        // Scrolls only when an edge is off screen and reports true in that case.
        if (dx != 0 || dy != 0) {
            parent.a(dx, dy);
            return true;
        }
        return false;
    }

    private void notifyFocusRect(Rect focusRect) {
        if (focusListener != null){
            focusListener.onFocusRect(focusRect);
        }
    }

    @Override
    public void l(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE){
            int firstItemPos = w();
            int lastItemPos = o();
            int itemCount = H();
            // With H() = 20, w() = 12 and o() = 19 the listener fires. When w() is 0, a list that
            // shows everything from the start never reports.
            if (firstItemPos > 0 && lastItemPos >= (itemCount-1)){
                if (itemCount > firstItemPos){
                    if (focusListener != null){
                        focusListener.onReachEnd();
                    }
                }
            }
        }
    }

    public interface FocusListener{
        void onReachEnd();

        void onFocusRect(Rect focusRect);
    }
}
