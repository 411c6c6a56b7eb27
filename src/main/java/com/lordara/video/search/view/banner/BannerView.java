/*
 * A ViewPager carousel built on BannerAdapter's huge page count. A reflected slower scroller is
 * installed at construction, and repeated D-pad presses are debounced. Optional auto-advance is
 * registered with PeriodicTaskManager under a tag unique to each instance. When autoLoop is set,
 * the task runs while the window is visible. Each tick moves one page forward, but only when the
 * banner lacks focus and loopEnabled is set.
 */
package com.lordara.video.search.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.PeriodicTaskManager;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

public class BannerView extends ViewPager {

    private BannerAdapter adapter;
    private boolean loopEnabled = false;
    private boolean autoLoop;
    private long lastKeyTime = 0;
    /**
     * Starts as DOWN, so the first left or right press is never debounced.
     */
    private int lastKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
    private int loopInterval;
    private static final AtomicInteger LOOPER_SEQ = new AtomicInteger();
    /**
     * Uptime plus a process-wide counter keeps tags distinct, so instances never stop each other's
     * tasks.
     */
    private String looperTag = SystemClock.uptimeMillis() + "-" + LOOPER_SEQ.incrementAndGet();

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public BannerView(Context context) {
        this(context, null);
    }

    private void initScroller() {
        try {
            // Replaces ViewPager's private scroller with SlowScroller. If reflection fails, the
            // failure is logged and the default scroller stays.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            SlowScroller scroller = new SlowScroller(getContext(), new DecelerateInterpolator());
            scrollerField.set(this, scroller);
            scroller.setDuration(600);
        } catch (Exception e) {
            Log.d("BannerView", "initViewPagerScroll", e);
        }
    }

    public void bindItems(int size, BannerAdapter.ItemViewProvider itemViewProvider) {
        if (itemViewProvider == null) {
            throw new IllegalArgumentException("itemBindListener must not Null");
        }
        if (size > 0) {
            if (adapter == null) {
                adapter = new BannerAdapter(itemViewProvider);
                setAdapter(adapter);
                // Starts at a multiple of size near the middle. For example, with size 5, half is
                // 1073741823, and subtracting 1073741823 % 5 = 3 gives 1073741820.
                int half = adapter.getCount() / 2;
                this.setCurrentItem(half - half % size);
            } else {
                // Later calls only swap the provider. The size, the current page and the pages
                // already built stay as they are.
                adapter.setItemProvider(itemViewProvider);
            }
        }
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // A repeated left press within 300 ms of the last one is swallowed, which
                    // limits how fast scrolling can go.
                    if (lastKeyCode == KeyEvent.KEYCODE_DPAD_LEFT && SystemClock.uptimeMillis() - lastKeyTime < 300) {
                        return true;
                    }
                    lastKeyTime = SystemClock.uptimeMillis();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right falls through to default, so its time is recorded the same way.
                    if (lastKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT && SystemClock.uptimeMillis() - lastKeyTime < 300) {
                        return true;
                    }
                default:
                    lastKeyTime = SystemClock.uptimeMillis();
                    break;
            }
        }
        // Swallowed presses return before this line. Every other event, including key-up, updates
        // the last code.
        lastKeyCode = event.getKeyCode();
        return super.executeKeyEvent(event);
    }

    public void setLoopConfig(int interval, boolean autoLoop) {
        this.loopInterval = interval;
        this.autoLoop = autoLoop;
        if (!this.autoLoop) {
            stopLoop();
        }
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void startLoop() {
        // Re-scheduling uses the same tag each time, and stopLoop cancels by that tag.
        PeriodicTaskManager.getInstance().scheduleNamedTask(looperTag, loopInterval, new PeriodicTaskManager.TaskListener() {
            @Override
            public void onTick() {
                loopNext();
            }

            @Override
            public void onStop() {

            }
        }, false);
    }

    public void stopLoop() {
        PeriodicTaskManager.getInstance().stopTask(looperTag);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Without autoLoop, visibility changes neither start nor stop the task.
        if (autoLoop) {
            if (visibility == View.VISIBLE) {
                startLoop();
            } else {
                stopLoop();
            }
        }
    }

    private void loopNext() {
        // The page change is posted to the view's handler so that it runs on the UI thread. With
        // no handler, for example when detached, the tick is dropped.
        if (!hasFocus() && loopEnabled) {
            LogUtils.log("BannerView", "looper: " + looperTag);
            Handler h = getHandler();
            if (h != null) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentItem(getCurrentItem() + 1);
                    }
                });
            }
        }
    }
}
