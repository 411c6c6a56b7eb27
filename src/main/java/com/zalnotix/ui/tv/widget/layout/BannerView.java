/*
 * Shows an endlessly pageable horizontal banner. A PagerAdapter reporting Integer.MAX_VALUE pages
 * builds each page through an OnItemBindListener, and setChildBinder starts near the middle so
 * paging works both ways. executeKeyEvent drops repeated left or right presses that arrive within
 * 250 ms of the last accepted one. A LoopRunnable posted on the view advances one page every
 * loopDuration milliseconds while the banner lacks focus, and it starts and stops with window
 * visibility when looping is enabled.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * custom viewPager for Horizontal Scroll
 */

public class BannerView extends VariableSpeedViewPager {

    public static final int POSITION_NONE = -2;
    public static final int POSITION_UNCHANGED = -1;

    private boolean loopEnable;
    private long lastKeyTime = 0L;
    /**
     * Starts as DPAD_DOWN, so the first left or right press is never throttled.
     */
    private int mLastKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
    private int loopDuration = 3000;
    private LoopRunnable loopRunnable = new LoopRunnable();
    public BannerAdapter mAdapter;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getDuration() {
        return 600;
    }

    /**
     * The adapter is created only once, so later calls keep the first listener and only reposition
     * the pager.
     */
    public void setChildBinder(int childCount, OnItemBindListener itemBindListener) {
        if (itemBindListener == null) {
            throw new IllegalArgumentException("itemBindListener must not Null");
        }
        if (mAdapter == null) {
            mAdapter = new BannerAdapter(itemBindListener);
            super.setAdapter(mAdapter);
        }
        int targetPos = mAdapter.getCount() / 2;
        // Rounds the midpoint down to a multiple of childCount, so position % childCount is 0
        // there. For childCount 5: 1073741823 % 5 = 3, giving 1073741820. childCount must be
        // positive.
        setCurrentItem(targetPos - targetPos % childCount);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mLastKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // A throttled press returns before lastKeyTime is updated, so the 250 ms
                        // window counts from the last accepted press: presses at 0, 100 and 300 ms
                        // drop only the one at 100.
                        if (SystemClock.uptimeMillis() - lastKeyTime < 250) {
                            return true;
                        }
                    }
                    lastKeyTime = SystemClock.uptimeMillis();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mLastKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (SystemClock.uptimeMillis() - lastKeyTime < 250) {
                            return true;
                        }
                    }
                    break;
            }
            lastKeyTime = SystemClock.uptimeMillis();
        }
        // Updated for ACTION_UP events too; a key's UP keeps the same code, so throttling still
        // works across separate taps.
        mLastKeyCode = event.getKeyCode();
        return super.executeKeyEvent(event);
    }

    public void startLoop() {
        // Removing first keeps at most one loop callback queued, even if startLoop is called
        // repeatedly.
        removeCallbacks(loopRunnable);
        post(loopRunnable);
    }

    public void setLoopEnable(boolean loopEnable) {
        this.loopEnable = loopEnable;
    }

    public void setLoopDuration(int loopDuration) {
        this.loopDuration = loopDuration;
    }

    public void stopLoop() {
        removeCallbacks(loopRunnable);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // setLoopEnable does not start the loop itself; it only decides whether visibility changes
        // start and stop it.
        if (loopEnable) {
            if (visibility == VISIBLE) {
                startLoop();
            } else {
                stopLoop();
            }
        }
    }

    public static class BannerAdapter extends PagerAdapter {

        private int mAdapterItemPosition = POSITION_UNCHANGED;
        private OnItemBindListener mItemBindListener;

        private BannerAdapter(OnItemBindListener itemBindListener) {
            mItemBindListener = itemBindListener;
        }

        public void setItemPosition(int position) {
            this.mAdapterItemPosition = position;
        }

        private View getItem(int position) {
            return mItemBindListener.bindItem(position);
        }

        @Override
        public int getCount() {
            // Effectively endless paging; the bind listener gets the raw page position.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = getItem(position);
            // The page view is its own key object, matched by identity in isViewFromObject;
            // bindItem must return a view without a parent, or addView throws.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * call {@link #setItemPosition(int)} before {@link #notifyDataSetChanged()}
         */
        @Override
        public int getItemPosition(Object object) {
            // Returns the same value for every page: POSITION_NONE makes the pager rebuild all
            // pages on notifyDataSetChanged, and the default POSITION_UNCHANGED keeps them.
            return mAdapterItemPosition;
        }
    }

    public interface OnItemBindListener {

        View bindItem(int position);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Position {

    }

    private class LoopRunnable implements Runnable {

        @Override
        public void run() {
            if (!hasFocus()) {
                setCurrentItem(getCurrentItem() + 1);
            }
            // Reschedules even while focused, so the loop keeps ticking until stopLoop removes it.
            postDelayed(this, loopDuration);
        }
    }
}
