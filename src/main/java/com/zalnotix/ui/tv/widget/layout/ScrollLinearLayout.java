/*
 * A linear layout with the same scrolling delegation as the frame variant, built on a
 * ScrollLayoutHelper. Offset and smooth-scroll settings go to the helper, and computeScroll ticks
 * and key events are passed to it. When a child gains focus, it is handed to the helper so the
 * child can be brought on screen.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.zalnotix.ui.tv.view.ScrollLayoutHelper;

public class ScrollLinearLayout extends FocusLinearLayout
{
    private ScrollLayoutHelper helper;

    public ScrollLinearLayout(Context context) {
        // Chains to the two-argument constructor so the helper is always created and attached.
        this(context, null);
    }

    public ScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new ScrollLayoutHelper(context);
        helper.setAttachedClient(this);
    }

    public void setSmoothScrollEnable(boolean smoothScrollEnable) {
        helper.setSmoothScrollEnable(smoothScrollEnable);
    }

    public void setHScrollOffset(int hScrollOffset) {
        helper.setHScrollOffset(hScrollOffset);
    }

    public void setVScrollOffset(int vScrollOffset) {
        helper.setVScrollOffset(vScrollOffset);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        helper.computeScroll();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The helper's return value is ignored, so the event still reaches super.dispatchKeyEvent.
        helper.executeKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusAttached(View view, boolean hasFocus) {
        super.onFocusAttached(view, hasFocus);

        // Only gaining focus triggers a scroll; losing focus leaves the position as it is.
        if (hasFocus) {
            helper.requestChildRectangleOnScreen(view);
        }
    }
}
