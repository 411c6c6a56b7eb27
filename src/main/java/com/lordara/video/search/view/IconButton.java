/*
 * Builds a focusable, clickable frame that holds an image filling it and a single-line text label
 * on top, vertically centered. The setters change the layout params each child got in init and set
 * them back so the change takes effect. Callers reach both children through the getters to set
 * text, colors and images.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.tvlayout.TvFrameLayout;

/**
 * The button with image and message.
 */
public class IconButton extends TvFrameLayout {

    private ImageView iconView;
    private TextView msgView;

    public IconButton(Context context) {
        super(context);
        init();
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The icon is added before the text, so the frame draws the text above it.
     */
    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        addIconView();
        addMsgView();
    }

    private void addIconView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        iconView = new ImageView(getContext());
        addView(iconView, layoutParams);
    }

    private void addMsgView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Only vertical centering is set by default; setMsgGravity replaces the whole gravity
        // value.
        params.gravity = Gravity.CENTER_VERTICAL;
        msgView = new TextView(getContext());
        // Without font padding, the given margins and gravity place the glyphs with no extra space
        // above and below.
        msgView.setIncludeFontPadding(false);
        msgView.setSingleLine();
        // Long titles scroll as a marquee that repeats without end (-1), though TextView only runs
        // it while the label is selected or focused.
        msgView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        msgView.setMarqueeRepeatLimit(-1);
        addView(msgView, params);
    }

    public void setIconMargins(int left, int top, int right, int bottom) {
        // Changes the params attached in addIconView and sets them back so a new layout is
        // requested; nothing happens if no params are attached.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        if (lp != null) {
            lp.setMargins(left, top, right, bottom);
            iconView.setLayoutParams(lp);
        }
    }

    public void setMsgMargins(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) msgView.getLayoutParams();
        if (lp != null) {
            lp.setMargins(left, top, right, bottom);
            msgView.setLayoutParams(lp);
        }
    }

    public void setMsgGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) msgView.getLayoutParams();
        if (params != null) {
            params.gravity = gravity;
            msgView.setLayoutParams(params);
        }
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getMsgView() {
        return msgView;
    }

}
