/*
 * Scrolls the content of a ViewGroup by shifting the position of every child instead of changing
 * the group's scroll offset. Instant scrolls go straight to trackMotionScroll. Smooth scrolls run
 * a Scroller through FlingRunnable, which posts itself to the group each frame and applies the
 * step since the previous frame. setViewGroup must be called before any scroll, since every path
 * uses the group.
 */
package com.zalnotix.ui.tv.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class ViewGroupScrollHelper {

    private static final int DURATION = 300;
    private Context mContext;
    private ViewGroup mViewGroup;
    private FlingRunnable mFlingRunnable;
    /**
     * Running sum of child offsets, so it is the negative of the distance scrolled: scrollBy(30,
     * 0) moves the children 30px left and leaves mScrollX at -30.
     */
    public int mScrollX;
    public int mScrollY;

    public ViewGroupScrollHelper(Context context) {
        this.mContext = context;
        // mContext is assigned first because the FlingRunnable constructor builds its Scroller
        // from it.
        mFlingRunnable = new FlingRunnable();
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.mViewGroup = viewGroup;
    }

    public void smoothScrollBy(int x, int y) {
        smoothScrollBy(x, y, DURATION);
    }

    public void smoothScrollBy(int x, int y, int duration) {
        mFlingRunnable.startUsingDistance(x, y, duration);
    }

    public void smoothScrollTo(int x, int y) {
        smoothScrollTo(x, y, DURATION);
    }

    /**
     * Since mScrollX is the negative of the scrolled distance, adding the target gives the
     * remaining distance. Having scrolled 30 (mScrollX -30) with a target of 100 gives a smooth
     * scroll of 70, ending at mScrollX -100.
     */
    public void smoothScrollTo(int x, int y, int duration) {
        mFlingRunnable.startUsingDistance(mScrollX + x, mScrollY + y, duration);
    }

    public void scrollBy(int x, int y) {
        trackMotionScroll(-x, -y);
        mViewGroup.invalidate();
    }

    public void scrollTo(int x, int y) {
        // The delta makes mScrollX end at -x. For example, mScrollX -30 and x 100 give a delta of
        // -70.
        trackMotionScroll(-x - mScrollX, -y - mScrollY);
        mViewGroup.invalidate();
    }

    // Moves every child by the given offsets and records the total scroll.
    private void trackMotionScroll(int deltaX, int deltaY) {
        mScrollX += deltaX;
        mScrollY += deltaY;

        int childCount = mViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = mViewGroup.getChildAt(i);

            if (deltaX != 0) {
                child.offsetLeftAndRight(deltaX);
            }
            if (deltaY != 0) {
                child.offsetTopAndBottom(deltaY);
            }
        }
    }

    private class FlingRunnable implements Runnable {
        private Scroller mScroller;
        private int mLastFlingX;
        private int mLastFlingY;

        public FlingRunnable() {
            mScroller = new Scroller(mContext, new DecelerateInterpolator());
        }

        /**
         * A zero distance or an empty group starts nothing. The Scroller always starts at 0,0, so
         * its current position is the distance covered so far.
         */
        public void startUsingDistance(int x, int y, int duration) {
            if (x != 0 || y != 0) {
                if (mViewGroup.getChildCount() > 0) {
                    mScroller.startScroll(0, 0, x, y, duration);

                    mLastFlingX = 0;
                    mLastFlingY = 0;


                    mViewGroup.post(this);
                }
            }
        }

        private void endFling(boolean rememberSelection) {
            mScroller.forceFinished(rememberSelection);
        }

        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            final int x = mScroller.getCurrX();
            final int y = mScroller.getCurrY();

            // Flip sign to convert scroll direction to children offset direction
            int deltaX = mLastFlingX - x;
            int deltaY = mLastFlingY - y;

            // Example: last 40, current 55 gives deltaX -15, which shifts children 15px left. The
            // final frame is applied before checking more, so the full distance is covered.
            trackMotionScroll(deltaX, deltaY);

            // Saves this frame's position as the base for the next delta and reposts the runnable
            // so it runs again on a later frame.
            if(more) {
                mLastFlingX = x;
                mLastFlingY = y;
                mViewGroup.invalidate();
                mViewGroup.post(this);
            } else {
                endFling(true);
            }
        }
    }
}
