/*
 * Draws a rounded, tinted halo behind the frame's content while the frame has focus. initView adds
 * a hidden breath view whose rounded background copies the frame's state. onFocusChanged shows
 * that view on focus and scales it back and forth around its centre, and hides it when focus is
 * lost. The scale is computed from the frame's size once, on the first focus, and is kept after
 * that.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.tvlayout.TvFrameLayout;

/**
 * 为View添加呼吸效果, 自适应View的宽高
 */

public class BreatheLayout extends TvFrameLayout {

    private ImageView breathView;//实现呼吸效果
    private ScaleAnimation breatheAnimation;//呼吸效果

    private int breatheSize = 17;//呼吸效果大小
    private int breatheColor;//呼吸效果颜色

    public BreatheLayout(Context context) {
        this(context, null);
    }

    public BreatheLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BreatheLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setClipChildren(false);
        this.setFocusable(true);
        this.setClickable(true);
        breatheColor = Color.parseColor("#8c31a8e6");
        initView();
    }


    /**
     * This takes effect only before the first focus, since the animation and its scale are built
     * once and then reused.
     */
    public void setBreatheSize(int size) {
        breatheSize = size;
    }


    private void initView() {
        breathView = new ImageView(getContext());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(breatheColor);
        gradientDrawable.setCornerRadius(100);
        breathView.setBackground(gradientDrawable);
        breathView.setDuplicateParentStateEnabled(true);
        breathView.setVisibility(GONE);
        // Added in the constructor, so it comes before any children added later and is drawn
        // beneath them.
        addView(breathView);
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            if (breatheAnimation == null) {
                // The scale makes the halo overhang each side by breatheSize times
                // LayoutRadio.RADIO_AVERAGE. For example, a width of 200, a size of 17 and a
                // factor of 1 give (200 + 34) / 200 = 1.17.
                float xSize = (getWidth() + (breatheSize * LayoutRadio.RADIO_AVERAGE * 2.0F)) / getWidth();
                float ySize = (getHeight() + (breatheSize * LayoutRadio.RADIO_AVERAGE * 2.0F)) / getHeight();
                breatheAnimation = new ScaleAnimation(1f, xSize, 1f, ySize, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

                breatheAnimation.setRepeatCount(ScaleAnimation.INFINITE);
                breatheAnimation.setRepeatMode(ScaleAnimation.REVERSE);
                breatheAnimation.setDuration(900L);
            }
            // The view is made visible before the animation starts, and on focus loss the
            // animation is cleared before the view is hidden again.
            breathView.setVisibility(VISIBLE);
            breathView.startAnimation(breatheAnimation);
        } else {
            breathView.clearAnimation();
            breathView.setVisibility(GONE);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
}
