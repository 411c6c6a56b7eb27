/*
 * A Scroller whose start calls always use its own duration and ignore any duration passed in. The
 * default is 1500 ms until setDuration changes it, and BannerView sets it to 600 ms.
 */
package com.lordara.video.search.view.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SlowScroller extends Scroller {

    private int duration = 1500;
    public SlowScroller(Context context, Interpolator interpolate) {
        super(context, interpolate);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored, so ViewPager's own timing never shortens the scroll.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

}
