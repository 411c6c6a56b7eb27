/*
 * A focusable, clickable single-line text view that scrolls overflowing text as a marquee while
 * selected. When focusMode is ENLARGE, which is its starting value, it grows to 1.1 through
 * AnimationUtils2.animateScaleOvershoot. onFocusStateChanged drives both effects by setting
 * selection to the focus flag and then running the animation.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.view.focus.FocusStateListener;

public class FocusTextView extends TextView implements FocusStateListener {
    private String focusMode = "ENLARGE";
    private Rect focusRect;

    public FocusTextView(Context context) {
        super(context);
        focusRect = new Rect();
        initView();
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusRect = new Rect();
        initView();
    }

    public FocusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        focusRect = new Rect();
        initView();
    }

    private void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        // A marquee runs only while the view is selected, and onFocusStateChanged ties selection
        // to focus.
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSingleLine();
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public Rect getRect() {
        return focusRect == null ? null :
                new Rect(focusRect.left, focusRect.top, focusRect.right, focusRect.bottom);
    }

    @Override
    public void onFocusStateChanged(boolean hasFocus) {
        setSelected(hasFocus);
        switch (focusMode) {
            case "ENLARGE":
                AnimationUtils2.animateScaleOvershoot(this, hasFocus, 1.1f);
                // Raises the view above its siblings so the scaled text is not hidden under them.
                bringToFront();
                break;
            default:
                break;
        }
    }
}
