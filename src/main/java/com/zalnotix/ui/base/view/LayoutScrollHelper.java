/*
 * Animates a scroll of a ViewGroup's content by shifting every child's position frame by frame,
 * without using the layout's own scroll offset. Callers set the layout first, then request a
 * distance or a target. FlingRunnable drives a Scroller from the layout's message queue and feeds
 * each frame's step to trackMotionScroll, which offsets the children and accumulates the total in
 * mScrollX and mScrollY.
 */
package com.zalnotix.ui.base.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 布局滚动辅助类
 */
public class LayoutScrollHelper {

    //滚动动画默认时间
    private static final int DURATION = 300;

    private Context mContext;
    //程序布局
    private ViewGroup mLayout;
    //惯性滚动实体类
    private FlingRunnable mFlingRunnable;

    //位移距离
    public int mScrollX, mScrollY;

    public LayoutScrollHelper(Context context) {
        mContext = context;
        // Created after mContext is set because its constructor builds the Scroller from that
        // context.
        mFlingRunnable = new FlingRunnable();
    }

    /**
     * Must be called before any scroll request, since starting a scroll reads the layout's child
     * count.
     */
    public void setLayout(ViewGroup view) {
        mLayout = view;
    }

    /**
     * 根据距离进行滚动
     *
     * @param distanceX x轴距离
     * @param distanceY y轴距离
     */
    public void scrollByPosition(int distanceX, int distanceY) {
        scrollByPosition(distanceX, distanceY, DURATION);
    }

    /**
     * 根据距离进行滚动
     *
     * @param distanceX x轴距离
     * @param distanceY y轴距离
     * @param duration  滚动动画时间
     */
    public void scrollByPosition(int distanceX, int distanceY, int duration) {
        mFlingRunnable.startUsingDistance(distanceX, distanceY, duration);
    }

    /**
     * 根据坐标进行滚动
     *
     * @param x x轴距离
     * @param y y轴距离
     */
    public void scrollToPosition(int x, int y) {
        scrollToPosition(x, y, DURATION);
    }

    /**
     * 根据坐标进行滚动
     *
     * @param x        x轴距离
     * @param y        y轴距离
     * @param duration 滚动动画时间
     */
    public void scrollToPosition(int x, int y, int duration) {
        // Converts a target into a distance from the current offset: with mScrollX at -50,
        // scrollToPosition(100, 0) scrolls 50 more, which moves the children by -50 and leaves
        // mScrollX at -100, the negated target.
        mFlingRunnable.startUsingDistance(mScrollX + x, mScrollY + y, duration);
    }

    /**
     * 修改布局位置
     *
     * @param x x轴距离
     * @param y y轴距离
     */
    private void trackMotionScroll(int x, int y) {
        // Totals are kept even when the layout has no children; zero deltas skip the offset calls.
        mScrollX += x;
        mScrollY += y;
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            View child = mLayout.getChildAt(i);
            if (x != 0) {
                child.offsetLeftAndRight(x);
            }
            if (y != 0) {
                child.offsetTopAndBottom(y);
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

        public void startUsingDistance(int x, int y, int duration) {
            // A zero distance starts nothing, and a layout without children is skipped as well.
            if (x == 0 && y == 0) {
                return;
            }

            if (mLayout.getChildCount() > 0) {
                // The scroller runs from the origin, so its current position is the distance
                // covered so far, and the last positions are reset to match.
                mScroller.startScroll(0, 0, x, y, duration);
                mLastFlingX = 0;
                mLastFlingY = 0;
                mLayout.post(this);
            }
        }

        private void endFling(boolean stopScrolling) {
            mScroller.forceFinished(stopScrolling);
        }

        @Override
        public void run() {

            boolean more = mScroller.computeScrollOffset();
            int currX = mScroller.getCurrX();
            int currY = mScroller.getCurrY();

            // Flip sign to convert from scroller direction to child offset direction
            int deltaX = mLastFlingX - currX;
            int deltaY = mLastFlingY - currY;

            // Each frame moves the children by the step since the previous frame, so the steps add
            // up to minus the requested distance.
            trackMotionScroll(deltaX, deltaY);

            if (more) {
                mLastFlingX = currX;
                mLastFlingY = currY;
                mLayout.invalidate();
                // Reposts itself until the scroller finishes, giving one step per pass of the
                // message queue.
                mLayout.post(this);
            } else {
                endFling(true);
            }
        }
    }

}
