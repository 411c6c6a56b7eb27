/*
 * Scrolls its content with a fixed 650 ms animation driven by a Scroller instead of jumping, and
 * ignores focus changes so it only moves when told. A target position becomes a delta from the
 * current scroll, the Scroller animates it, and computeScroll applies each step until it ends.
 */
package com.lordara.video.search.business.detail.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.lordara.video.search.utils.LayoutUtils;

/**
 * 缓慢滚动的ScrollView
 *
 */
public class SlowScrollView extends ScrollView {

    private int duration = 650;
    private Scroller scroller;
    private int childHeight = 0;

    public SlowScrollView(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public SlowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first child's height is cached at every layout, so a child must exist by then.
        childHeight = getChildAt(0).getHeight();
    }

    public void scrollToBottom() {
        // Target is content height minus the height LayoutUtils gives for 1080; with a 3000 child
        // and 1080 from LayoutUtils it scrolls to y 1920.
        scrollToPosition(0, childHeight - LayoutUtils.INSTANCE.getRealHeight(1080));
    }

    public void scrollToPosition(int x, int y) {
        int dx = x - getScrollX();
        // The Scroller takes a start and a delta, so the absolute target is turned into an offset
        // from the current scroll.
        int dy = y - getScrollY();

        slowScrollBy(dx, dy);
    }

    public void slowScrollBy(int dx, int dy) {
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        // Invalidation makes the next draw call computeScroll, which starts the animation.
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Each step asks for another frame until the Scroller reports it has finished.
            postInvalidate();
        }
        super.computeScroll();
    }

    // Never scroll automatically to bring a focused child on screen
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
