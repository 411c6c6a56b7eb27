/*
 * FocusAbsoluteLayout whose scrolling is handled by a ScrollLayoutHelper attached to it in the
 * constructor. Smooth-scroll and offset settings are forwarded to the helper, and each
 * computeScroll call steps it. Each key event reaching dispatchKeyEvent is shown to it before
 * normal dispatch, and a child gaining focus is passed to it to be brought on screen.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.zalnotix.ui.tv.view.ScrollLayoutHelper;

public class ScrollAbsoluteLayout extends FocusAbsoluteLayout {

    private ScrollLayoutHelper helper;

    public ScrollAbsoluteLayout(Context context) {
        // Routes through the two-argument constructor so both constructors create and attach the
        // helper.
        this(context, null);
    }

    public ScrollAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new ScrollLayoutHelper(context);
        helper.setAttachedClient(this);
    }

    public void setSmoothScrollEnable(boolean smoothScrollEnable) {
        helper.setSmoothScrollEnable(smoothScrollEnable);
    }

    public void setHScrollOffset(int offset) {
        helper.setHScrollOffset(offset);
    }

    public void setVScrollOffset(int offset) {
        helper.setVScrollOffset(offset);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        helper.computeScroll();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The helper's result is ignored; whether the key is consumed depends only on normal
        // dispatch.
        helper.executeKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusAttached(View child, boolean isFocusAttached) {
        super.onFocusAttached(child, isFocusAttached);
        // Only on focus gain; losing focus triggers no scroll.
        if (isFocusAttached) {
            helper.requestChildRectangleOnScreen(child);
        }
    }
}
