/*
 * A frame layout that hands its scrolling to a ScrollLayoutHelper, which the two-argument
 * constructor creates and binds to this view. The offset and smooth-scroll setters pass straight
 * through to the helper. Each computeScroll tick runs after the framework's own step. When a child
 * gains focus, it is handed to the helper's requestChildRectangleOnScreen.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.zalnotix.ui.tv.view.ScrollLayoutHelper;

public class ScrollFrameLayout extends FocusFrameLayout
{
    private ScrollLayoutHelper helper;

    public ScrollFrameLayout(Context context) {
        // Chains to the two-argument constructor so the helper is always created and attached.
        this(context, null);
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs) {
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
        // The helper sees each key event first; its result is ignored, so normal dispatch and
        // focus movement still happen.
        helper.executeKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusAttached(View view, boolean hasFocus) {
        super.onFocusAttached(view, hasFocus);
        if (hasFocus)
            helper.requestChildRectangleOnScreen(view);
    }
}
