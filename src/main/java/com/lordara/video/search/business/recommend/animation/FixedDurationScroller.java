/*
 * Scroller that runs each scroll over a fixed 1000 ms, whatever duration the caller asks for, so
 * every page change animates for the same time.
 */
package com.lordara.video.search.business.recommend.animation;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 控制VP切换动画的时长
 *
 */

public class FixedDurationScroller extends Scroller {

    /**
     * 一次翻页动画运行时长
     */
    private int duration;

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.duration = 1000;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    /**
     * This overload would otherwise use the Scroller's own default duration, so it is pinned to
     * the same fixed value.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Use fixed duration
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
