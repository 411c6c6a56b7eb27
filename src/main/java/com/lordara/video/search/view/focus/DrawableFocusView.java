/*
 * Moves a fixed focus-frame drawable to given rectangles: it jumps to the first one and afterwards
 * animates from the last position. updateFocus widens each rectangle by the drawable's padding and
 * remembers it in lastRect. initView clears lastRect and switches back to the transparent
 * placeholder.
 */
package com.lordara.video.search.view.focus;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 固定了边框，只移动位置
 */

public class DrawableFocusView extends BaseFocusView {
    private Rect lastRect = new Rect();

    private int animationDuration;

    public DrawableFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawableFocusView(Context context) {
        super(context);
        init();
    }

    private void init() {
        animationDuration = 250;
    }

    /**
     * Takes effect on the next updateFocus, which compares currentDrawable with focusDrawable.
     */
    public void setDrawable(int id) {
        focusDrawable = getResources().getDrawable(id);
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public void setFocusRect(Rect rect) {
        updateFocus(rect, animationDuration);
    }

    /**
     * Moves the frame to rect, as setFocusRect does.
     */
    public void moveTo(Rect rect) {
        setFocusRect(rect);
    }

    /**
     * @param rect     焦点框位置
     * @param duration 动画时间
     */
    public void updateFocus(Rect rect, long duration) {
        setVisibility(View.VISIBLE);
        if (rect == null) {
            initView();
            return;
        }

        if (currentDrawable != focusDrawable) {
            currentDrawable = focusDrawable;
            currentDrawable.getPadding(paddingRect);
            currentDrawable.invalidateSelf();
        }
        // Grows rect in place by the padding minus one pixel per side, so the caller's Rect
        // changes too. With padding 10, (100,100,200,150) becomes (91,91,209,159).
        rect.set(rect.left - paddingRect.left + 1, rect.top - paddingRect.top + 1,
                rect.right + paddingRect.right - 1, rect.bottom + paddingRect.bottom - 1);

        // An empty lastRect means there is no previous position, so the first rectangle is shown
        // without animation.
        if (lastRect.isEmpty()) {
            showRect(rect);
        } else {
            animateTo(new Rect(lastRect), rect, duration);
        }
        lastRect.set(rect);
    }

    /**
     * Not an override: the base initView is private, so the base constructor still runs its own
     * version.
     */
    public void initView() {
        lastRect.setEmpty();
        currentDrawable = emptyDrawable;
        currentDrawable.getPadding(paddingRect);
        currentDrawable.invalidateSelf();
        invalidate();
    }

}
