/*
 * Turns ViewPager page events into calls on PageChangeListener objects. init attaches a single
 * internal listener to the pager, and it forwards each event to every registered listener in the
 * order they were added. Scrolled and selected events are forwarded as they are. A scroll state
 * change is reported only when the pager goes idle, as onPageScrollEnd with the current item.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager whose page changes are reported to PageChangeListeners, including the end of a
 * page scroll (the pager settles back to idle on a page).
 */
public class FocusViewPager extends ViewPager {

    /**
     * Holds no nulls and no duplicates, because addPageChangeListener checks both.
     */
    private final List<PageChangeListener> pageChangeListeners = new ArrayList<>();

    public FocusViewPager(Context context) {
        super(context);
        init();
    }

    public FocusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // One internal listener fans out to the list, so the pager holds only this listener.
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Iterating over a copy means a listener added during dispatch causes no
                // ConcurrentModificationException. That listener first hears the next event.
                for (PageChangeListener listener : new ArrayList<>(pageChangeListeners)) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (PageChangeListener listener : new ArrayList<>(pageChangeListeners)) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging and settling are ignored. A swipe from page 2 that settles on 3 gives
                // onPageScrollEnd(3), and a drag that springs back gives onPageScrollEnd(2).
                if (state == SCROLL_STATE_IDLE) {
                    int position = getCurrentItem();
                    for (PageChangeListener listener : new ArrayList<>(pageChangeListeners)) {
                        listener.onPageScrollEnd(position);
                    }
                }
            }
        });
    }

    public void addPageChangeListener(PageChangeListener listener) {
        // contains compares with equals, so adding a listener that is already registered does
        // nothing.
        if (listener != null && !pageChangeListeners.contains(listener)) {
            pageChangeListeners.add(listener);
        }
    }

    /**
     * Every method must be implemented, even when a caller needs only one of them.
     */
    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollEnd(int position);
    }
}
