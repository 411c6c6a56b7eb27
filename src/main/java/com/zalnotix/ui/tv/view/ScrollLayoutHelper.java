/*
 * Scrolls an attached ViewGroup so that a focus target lies inside its area less padding and the
 * configured edge offsets. D-pad key events and left/right focus searches pick the target, either
 * with FocusFinder or by sibling index. requestChildRectangleOnScreen then works out the scroll
 * delta and either jumps with scrollBy or starts a Scroller. A smooth scroll advances only when
 * the host's computeScroll calls computeScroll here on each frame. setAttachedClient must be
 * called first, or the methods that call checkState throw IllegalStateException.
 */
package com.zalnotix.ui.tv.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.zalnotix.ui.tv.util.ViewHelper;

/**
 * Helper class of scroll of ViewGroup
 */
public class ScrollLayoutHelper {
  private final static int DEFAULT_DURATION = 500;

  private ViewGroup attachedClient;
  private Rect mTempRect;
  private Scroller mScroller;
  private int mDuration = DEFAULT_DURATION;
  private boolean smoothScrollEnable = true;
  /**
   * Pixel margin kept between the target and the left and right edges; vScrollOffset does the same
   * for top and bottom.
   */
  private int hScrollOffset;
  private int vScrollOffset;

  public ScrollLayoutHelper(Context context) {
    mTempRect = new Rect();
    mScroller = new Scroller(context);
  }

  public void setAttachedClient(ViewGroup attachedClient) {
    this.attachedClient = attachedClient;
  }

  public void setSmoothScrollEnable(boolean smoothScrollEnable) {
    this.smoothScrollEnable = smoothScrollEnable;
  }

  /**
   * set horizontal scroll offset that the focused view not located in edge horizontally.
   *
   * @param hScrollOffset offset in pixel
   */
  public void setHScrollOffset(int hScrollOffset) {
    this.hScrollOffset = hScrollOffset;
  }

  /**
   * set vertical scroll offset that the focused view not located in edge vertically.
   *
   * @param vScrollOffset offset in pixel
   */
  public void setVScrollOffset(int vScrollOffset) {
    this.vScrollOffset = vScrollOffset;
  }

  /**
   * @see android.view.View#computeScroll()
   */
  public void computeScroll() {
    checkState();
    // computeScrollOffset stays true while the animation runs. Each frame moves the client to the
    // interpolated position and posts another invalidate so the next frame follows.
    if (mScroller.computeScrollOffset()) {
      attachedClient.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
      attachedClient.postInvalidate();
    }
  }

  public void setDuration(int duration) {
    mDuration = duration;
  }

  private final void smoothScrollBy(int dx, int dy) {
    smoothScrollBy(dx, dy, mDuration);
  }

  private final void smoothScrollBy(int dx, int dy, int duration) {
    checkState();
    // With no children there is nothing to scroll and no animation starts. The invalidate leads to
    // the draw pass that drives computeScroll.
    if (attachedClient.getChildCount() != 0) {
      // start the scroller
      mScroller.startScroll(attachedClient.getScrollX(), attachedClient.getScrollY(), dx, dy, duration);
      ViewCompat.postInvalidateOnAnimation(attachedClient);
    }
  }

  /**
   * Give a chance to process keys and support scroll
   *
   * @param event
   */
  public void executeKeyEvent(KeyEvent event) {
    // Only key-down d-pad presses act, and they scroll without moving focus.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_UP:
          arrowScroll(View.FOCUS_UP);
          break;

        case KeyEvent.KEYCODE_DPAD_DOWN:
          arrowScroll(View.FOCUS_DOWN);
          break;

        case KeyEvent.KEYCODE_DPAD_LEFT:
          arrowScroll(View.FOCUS_LEFT);
          break;

        case KeyEvent.KEYCODE_DPAD_RIGHT:
          arrowScroll(View.FOCUS_RIGHT);
          break;
      }
    }
  }

  private void arrowScroll(int direction) {
    checkState();
    final View currentFocused = attachedClient.findFocus();
    // Focus on the client itself or outside it counts as no focus, so FocusFinder searches from
    // the client's edge.
    final View focused = currentFocused == attachedClient
      || (currentFocused != null && !ViewHelper.isDescendant(currentFocused, attachedClient)) ? null : currentFocused;

    final View nextFocused = FocusFinder.getInstance().findNextFocus(
      attachedClient, focused, direction);

    if (nextFocused != null && nextFocused != focused) {
      requestChildRectangleOnScreen(nextFocused);
    }
  }

  /**
   * Moves focus to the neighbouring direct child on left/right keys and scrolls it on screen.
   *
   * @param focused currently focused view
   * @param direction direction of key event
   * @return View that needs ScrollLayoutHelper to manage in focusSearch
   */
  public View focusSearch(View focused, int direction) {
    // Only left and right are handled. Other directions, a view outside the client, and the first
    // or last child all give null. The result is the neighbouring direct child of the client,
    // scrolled into view before it is returned.
    View result = null;
    if (ViewHelper.isDescendant(focused, attachedClient)) {
      View child = ViewHelper.getChild(attachedClient, focused);
      int index = attachedClient.indexOfChild(child);
      if (direction == View.FOCUS_LEFT) {
        if (index > 0) {
          result = attachedClient.getChildAt(index - 1);
          requestChildRectangleOnScreen(result);
          return result;
        } else {
          return null;
        }
      } else if (direction == View.FOCUS_RIGHT) {
        if (index < attachedClient.getChildCount() - 1) {
          result = attachedClient.getChildAt(index + 1);
          requestChildRectangleOnScreen(result);
          return result;
        } else {
          return null;
        }
      }
    }
    return null;
  }

  public void requestChildRectangleOnScreen(View child) {
    // Maps the child's bounds into client coordinates and then into those of the direct child
    // containing it, which is what the private overload combines with that direct child's
    // position.
    mTempRect.set(0, 0, child.getWidth(), child.getHeight());
    attachedClient.offsetDescendantRectToMyCoords(child, mTempRect);
    attachedClient.offsetRectIntoDescendantCoords(ViewHelper.getChild(attachedClient, child), mTempRect);
    requestChildRectangleOnScreen(ViewHelper.getChild(attachedClient, child), mTempRect, !smoothScrollEnable);
  }

  /**
   *  Scrolls so that the rectangle of the child lies inside the padded, offset client area.
   */
  private boolean requestChildRectangleOnScreen(View child, Rect rectangle,
                                                boolean immediate) {
    int left = attachedClient.getPaddingLeft() + hScrollOffset;
    int top = attachedClient.getPaddingTop() + vScrollOffset;
    int right = attachedClient.getWidth() - attachedClient.getPaddingRight() - hScrollOffset;
    int bottom = attachedClient.getHeight() - attachedClient.getPaddingBottom() - vScrollOffset;
    int absX = child.getLeft() + rectangle.left;
    int absY = child.getTop() + rectangle.top;

    absX -= attachedClient.getScrollX();
    absY -= attachedClient.getScrollY();

    int absRight = absX + rectangle.width();
    int absBottom = absY + rectangle.height();

    // A negative delta means the rect starts before the left or top bound, and a positive one
    // means it ends past the right or bottom bound. When both sides overflow, the left or top edge
    // wins.
    int deltaX = Math.min(0, absX - left);
    int deltaY = Math.min(0, absY - top);
    int deltaRx = Math.max(0, absRight - right);
    int deltaBy = Math.max(0, absBottom - bottom);

    // With bounds 40..960, a rect at x 900 with width 200 overflows by 140; min(860, 140) scrolls
    // 140 so it ends at 960. A rect wider than the area is clamped so its left edge lands at 40.
    deltaX = deltaX == 0 ? Math.min(absX - left, deltaRx) : deltaX;
    deltaY = deltaY == 0 ? Math.min(absY - top, deltaBy) : deltaY;

    final boolean needsScroll = deltaX != 0 || deltaY != 0;
    if (needsScroll) {
      if (immediate) {
        attachedClient.scrollBy(deltaX, deltaY);
      } else {
        smoothScrollBy(deltaX, deltaY);
      }
      return true;
    }
    return false;
  }

  private void checkState() {
    if (attachedClient == null) {
      throw new IllegalStateException("You need set attachedClient.");
    }
  }
}
