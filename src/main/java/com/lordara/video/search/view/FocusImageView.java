/*
 * An image view that is focusable and clickable and responds to focus-state callbacks by scaling
 * itself when focusMode is ENLARGE. focusMode starts as an empty string, which matches no case, so
 * with that value focus changes cause no animation.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.view.focus.FocusStateListener;

public class FocusImageView extends ImageView implements FocusStateListener {

    private String focusMode = "";//设置focus方式(ENLARGE)
    private Rect focusRect;//记录焦点区域

    public FocusImageView(Context context) {
        super(context);
        focusRect = new Rect();
        initView();
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusRect = new Rect();
        initView();
    }

    public FocusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        focusRect = new Rect();
        initView();
    }

    private void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
    }

    public Rect getRect() {
        // Returns a new copy, so changes made by the caller do not reach focusRect.
        return focusRect == null ? null : new Rect(focusRect.left, focusRect.top, focusRect.right, focusRect.bottom);
    }

    @Override
    public void onFocusStateChanged(boolean hasFocus) {
        switch (focusMode) {
            case "ENLARGE":
                AnimationUtils2.animateScaleOvershoot(this, hasFocus, 1.1f);
                // bringToFront draws this view above its siblings so the enlarged image is not
                // covered.
                bringToFront();
                break;
        }
    }
}
