/*
 * Scrolls a ScrollLayout's client by shifting every child with offsetLeftAndRight or
 * offsetTopAndBottom instead of scrollTo, keeping the total shift in mCurrentScrollX and
 * mCurrentScrollY. onKeyDown asks FocusFinder for the next view and, along the layout's
 * orientation, works out how far the content must move to keep that view inside the client with
 * focusScrollItemOffset to spare. It reports the target to onPendingScroll and animates there with
 * FlingRunnable, which reposts itself on the client each frame. setScrollLayout must come first:
 * onKeyDown returns early without it.
 */
package com.zalnotix.ui.tv.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class TvLayoutScrollHelper {
  private static final String TAG = TvLayoutScrollHelper.class.getSimpleName();
  private static final int DURATION = 300;

  public static final int FOCUS_SCROLL_ALIGNED = 0;
  public static final int FOCUS_SCROLL_ITEM = 1;
  public static final int FOCUS_SCROLL_PAGE = 2;

  private ViewGroup mAttachedClient;
  private Context mContext;
  private Rect mFocusRect;
  private int focusScrollItemOffset;
  private ScrollLayout mScrollLayout;

  private FlingRunnable mFlingRunnable;

  /**
   * Sum of all offsets applied to the children, with positive values moving them right or down, so
   * getLeft() minus this gives a child's unscrolled position.
   */
  public int mCurrentScrollX;
  public int mCurrentScrollY;

  public TvLayoutScrollHelper(Context context) {
    mContext = context;
    mFocusRect = new Rect();
    mFlingRunnable = new FlingRunnable();
  }

  public void setFocusScrollItemOffset(int focusScrollItemOffset) {
    this.focusScrollItemOffset = focusScrollItemOffset;
  }

  public void setScrollLayout(ScrollLayout scrollLayout) {
    this.mAttachedClient = scrollLayout.getAttachedClient();
    this.mScrollLayout = scrollLayout;
  }

  public void scrollByPosition(int x, int y) {
    scrollByPosition(x, y, DURATION);
  }

  /**
   * The children end up shifted by -x and -y, since FlingRunnable applies the opposite of the
   * scroller's progress.
   */
  public void scrollByPosition(int x, int y, int duration) {
    mFlingRunnable.startUsingDistance(x, y, duration);
  }

  public void scrollToPosition(int x, int y) {
    scrollToPosition(x, y, DURATION);
  }

  public void scrollToPosition(int x, int y, int duration) {
    // Passing the current shift plus x makes the final shift exactly -x: from -400 with x 100 the
    // distance is -300 and the shift ends at -100. A call during a running fling restarts from the
    // new shift, so the target still holds.
    mFlingRunnable.startUsingDistance(mCurrentScrollX + x, mCurrentScrollY + y, duration);
  }

  public void onKeyDown(int direction) {
    if (null == mAttachedClient || null == mScrollLayout) {
      return;
    }
    // getFocusedChild gives the direct child holding focus. The next view only sets the scroll
    // target; focus is not moved here.
    View currentFocused = mAttachedClient.getFocusedChild();
    View nextFocused = FocusFinder.getInstance().findNextFocus(mAttachedClient, currentFocused, direction);
    if (null == nextFocused) {
      return;
    }
    if (mScrollLayout.getOrientation() == ScrollLayout.HORIZONTAL) {
      scrollHorizontal(direction, nextFocused);
    } else if (mScrollLayout.getOrientation() == ScrollLayout.VERTICAL) {
      scrollVertical(direction, nextFocused);
    }
  }

  /**
   * Is the center of the focused view within the left half of the client, i.e. [0...{@code getWidth()}/2]
   *
   * @param focused focused view
   * @return In range if return true
   */
  public boolean isClientLeftRangeView(View focused) {
    // The value is the view's unscrolled center, so this tests whether it lies within the first
    // half client width of the content.
    int viewLeftInScreen = focused.getLeft() + focused.getWidth() / 2 - mCurrentScrollX;
    return viewLeftInScreen >= 0 && viewLeftInScreen <= mAttachedClient.getWidth() / 2;
  }

  public boolean isClientRightRangeView(View focused, Rect childRange) {
    int viewLeftInScreen = focused.getLeft() + focused.getWidth() / 2 - mCurrentScrollX;
    return viewLeftInScreen <= childRange.right &&
      viewLeftInScreen >= childRange.right - mAttachedClient.getWidth() / 2;
  }

  private int getDistanceFromViewToClientLeft(View focused) {
    // Index times this view's width, which equals the distance to the first child only when all
    // children share that width.
    return mAttachedClient.indexOfChild(focused) * focused.getWidth();
  }

  private int getDistanceFromViewToClientRight(View focused) {
    return (mAttachedClient.getChildCount() - 1 -
      mAttachedClient.indexOfChild(focused))  * focused.getWidth();
  }

  private void scrollHorizontal(int direction, View nextFocused) {
    int currentFocusMarginInScreen = 0;
    int nextFocusMarginInScreen = 0;
    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
      Rect childrenRect = mScrollLayout.getClientRange();
      if (childrenRect.right > mAttachedClient.getMeasuredWidth()) {
        int viewLeftInScreen = getChildRealLeft(nextFocused);       // 當前Item在Client中左兩邊的距離
        int viewLeftOffsetInClient = focusScrollItemOffset - mCurrentScrollX;
        int viewRightInScreen = getChildRealRight(nextFocused);
        int viewRightOffsetInClient = mAttachedClient.getMeasuredWidth() - focusScrollItemOffset - mCurrentScrollX;
        // Comparing unscrolled positions with offsets minus the shift tests whether the on-screen
        // left is before focusScrollItemOffset, or the on-screen right is after the width minus
        // it.
        if (viewLeftInScreen < viewLeftOffsetInClient) {
          // The target shift puts the view's left at padding plus a spare, and
          // nextFocusMarginInScreen is that final on-screen left. Example: padding 40, offset 100,
          // unscrolled left 240, index 1, width 200 gives a spare of min(200, 100) = 100, a target
          // of 100 and a final left of 140.
          currentFocusMarginInScreen = getChildRealLeft(nextFocused) - mAttachedClient.getPaddingLeft();
          nextFocusMarginInScreen = mAttachedClient.getPaddingLeft();
          if (isClientLeftRangeView(nextFocused)) {
            int distance = getDistanceFromViewToClientLeft(nextFocused);
            currentFocusMarginInScreen -= Math.min(distance, focusScrollItemOffset);
            nextFocusMarginInScreen += Math.min(distance, focusScrollItemOffset);
          } else {
            currentFocusMarginInScreen -= focusScrollItemOffset;
            nextFocusMarginInScreen += focusScrollItemOffset;
          }
        } else if (viewRightInScreen > viewRightOffsetInClient) {
          // Mirrors the left case: the right edge ends at width minus right padding minus a spare,
          // capped by the width of the children after it.
          currentFocusMarginInScreen =
            getChildRealRight(nextFocused) - mAttachedClient.getMeasuredWidth() + mAttachedClient.getPaddingRight();
          nextFocusMarginInScreen =
            mAttachedClient.getMeasuredWidth() - nextFocused.getWidth() - mAttachedClient.getPaddingRight();
          if (isClientRightRangeView(nextFocused, childrenRect)) {
            int distance = getDistanceFromViewToClientRight(nextFocused);
            currentFocusMarginInScreen += Math.min(distance, focusScrollItemOffset);
            nextFocusMarginInScreen -= Math.min(distance, focusScrollItemOffset);
          } else {
            currentFocusMarginInScreen += focusScrollItemOffset;
            nextFocusMarginInScreen -= focusScrollItemOffset;
          }
        } else {
          // Inside the zone the target equals the current shift, so the distance is zero and
          // startUsingDistance returns without scrolling.
          currentFocusMarginInScreen = -mCurrentScrollX;
          nextFocusMarginInScreen = getChildRealLeft(nextFocused) + mCurrentScrollX;
        }
      } else {
        // Content that fits gets target shift 0, which returns the children to their unscrolled
        // places.
        nextFocusMarginInScreen = getChildRealLeft(nextFocused);
      }
    } else if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
      // A move across the scroll axis keeps the current shift and only reports where the next view
      // sits.
      currentFocusMarginInScreen = -mCurrentScrollX;           // 需要滚动的距离
      nextFocusMarginInScreen = getChildRealLeft(nextFocused) + mCurrentScrollX;   // 下一个输入的绝对位置
    }
    // The focus rect is moved to where the next view will sit after the scroll and reported with
    // the target before the animation starts.
    nextFocused.getFocusedRect(mFocusRect);
    mFocusRect.offset(nextFocusMarginInScreen, nextFocused.getTop());

    mScrollLayout.onPendingScroll(nextFocused, mFocusRect, currentFocusMarginInScreen, 0);

    scrollToPosition(currentFocusMarginInScreen, 0);
  }

  private void scrollVertical(int direction, View nextFocused) {
    int currentFocusMarginInScreen = 0;
    int nextFocusMarginInScreen = 0;
    if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {

      Rect childrenRect = mScrollLayout.getClientRange();
      // Follows the horizontal rules, but once the view leaves the zone it aligns exactly at the
      // top or bottom padding, with no spare.
      if (childrenRect.bottom > mAttachedClient.getMeasuredHeight()) {

        int viewTopInScreen = getChildRealTop(nextFocused);
        int viewTopOffsetInClient = focusScrollItemOffset - mCurrentScrollY;
        int viewBottomInScreen = getChildRealBottom(nextFocused);
        int viewBottomOffsetInClient = mAttachedClient.getMeasuredHeight() - focusScrollItemOffset - mCurrentScrollY;
        if (viewTopInScreen < viewTopOffsetInClient) {
          currentFocusMarginInScreen = getChildRealTop(nextFocused) - mAttachedClient.getPaddingTop();
          nextFocusMarginInScreen = mAttachedClient.getPaddingTop();
        } else if (viewBottomInScreen > viewBottomOffsetInClient) {
          currentFocusMarginInScreen =
            getChildRealBottom(nextFocused) - mAttachedClient.getMeasuredHeight() + mAttachedClient.getPaddingBottom();
          nextFocusMarginInScreen =
            mAttachedClient.getMeasuredHeight() - nextFocused.getHeight() - mAttachedClient.getPaddingBottom();
        } else {
          currentFocusMarginInScreen = -mCurrentScrollY;
          nextFocusMarginInScreen = getChildRealTop(nextFocused) + mCurrentScrollY;
        }
      } else {
        nextFocusMarginInScreen = getChildRealTop(nextFocused);
      }
    } else if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
      currentFocusMarginInScreen = -mCurrentScrollY;           // 需要滚动的距离
      nextFocusMarginInScreen = getChildRealTop(nextFocused) + mCurrentScrollY;   // 下一个输入的绝对位置
    }
    nextFocused.getFocusedRect(mFocusRect);
    mFocusRect.offset(nextFocused.getLeft(), nextFocusMarginInScreen);

    mScrollLayout.onPendingScroll(nextFocused, mFocusRect, 0, currentFocusMarginInScreen);

    scrollToPosition(0, currentFocusMarginInScreen);
  }

  private int getChildRealLeft(View focused) {
    return focused.getLeft() - mCurrentScrollX;
  }

  private int getChildRealRight(View focused) {
    return focused.getRight() - mCurrentScrollX;
  }

  private int getChildRealTop(View focused) {
    return focused.getTop() - mCurrentScrollY;
  }

  private int getChildRealBottom(View focused) {
    return focused.getBottom() - mCurrentScrollY;
  }

  /**
   * Moves only the children; the client's own scroll position stays unchanged.
   */
  private void trackMotionScroll(int deltaX, int deltaY) {
    mCurrentScrollX += deltaX;
    mCurrentScrollY += deltaY;
    for (int i = 0; i < mAttachedClient.getChildCount(); i++) {
      View child = mAttachedClient.getChildAt(i);
      if (deltaX != 0) {
        child.offsetLeftAndRight(deltaX);
      }
      if (deltaY != 0) {
        child.offsetTopAndBottom(deltaY);
      }
    }
  }

  /**
   * Responsible for fling behavior. Use {@link #startUsingDistance(int, int, int)} to
   * initiate a fling. Each frame of the fling is handled in {@link #run()}.  A
   * FlingRunnable will keep re-posting itself until the fling is done.
   *
   */
  private class FlingRunnable implements Runnable {

    private int mLastFlingX;
    private int mLastFlingY;
    private Scroller mScroller;

    public FlingRunnable() {
      mScroller = new Scroller(mContext, new DecelerateInterpolator());
    }

    /**
     * @param xDistance Distance to move in x
     * @param yDistance Distance to move in y
     * @param duration Duration of the fling in milliseconds
     */
    public void startUsingDistance(int xDistance, int yDistance, int duration) {
      // A zero distance does nothing. Otherwise the scroller restarts from 0, dropping any fling
      // in progress, and the first step runs on a later pass of the client's message queue.
      if (xDistance == 0 && yDistance == 0) return;
      if (mAttachedClient.getChildCount() > 0) {
        mScroller.startScroll(0, 0, xDistance, yDistance, duration);
        mLastFlingX = 0;
        mLastFlingY = 0;
        mAttachedClient.post(this);
      }
    }

    private void endFling(boolean scrollIntoSlots) {
      mScroller.forceFinished(scrollIntoSlots);
    }

    @Override
    public void run() {
      boolean more = mScroller.computeScrollOffset();
      final int x = mScroller.getCurrX();
      final int y = mScroller.getCurrY();
      // Each delta is last minus current, so the children move against the scroller and the deltas
      // add up to minus the requested distance.
      final int deltaX = mLastFlingX - x;
      final int deltaY = mLastFlingY - y;

      trackMotionScroll(deltaX, deltaY);

      // Reposts while the scroller runs; after the final delta the scroller is forced to finish.
      if (more) {
        mLastFlingX = x;
        mLastFlingY = y;
        mAttachedClient.invalidate();
        mAttachedClient.post(this);
      } else {
        endFling(true);
      }
    }

  }

}
