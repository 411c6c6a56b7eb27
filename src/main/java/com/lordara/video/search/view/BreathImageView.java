/*
 * A focusable frame that stacks two full-size image views: a breath view behind and a
 * centre-cropped image view in front, both exposed through getters for callers to fill.
 * startBreath scales the breath view back and forth around its centre without end, and stopBreath
 * cancels that. Because the frame does not clip its children, the growing breath view can show
 * beyond the frame's bounds around the image.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalnotix.tvlayout.TvFrameLayout;

public class BreathImageView extends TvFrameLayout {
    private ImageView imageView;
    private ImageView breathView;
    private ScaleAnimation scaleAnimation;

    public BreathImageView(Context context) {
        super(context);

        initView();
    }

    public BreathImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public BreathImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        // Blocking descendants keeps focus on the frame itself, so the inner image views never
        // take it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setClipChildren(false);

        // The breath view is added first so it is drawn underneath the image view.
        addBreathView();
        addImageView();
    }

    private void addBreathView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        breathView = new ImageView(getContext());

        addView(breathView, layoutParams);
    }

    private void addImageView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        addView(imageView, layoutParams);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getBreathView() {
        return breathView;
    }

    public void startBreath(float xSize, float ySize) {
        breathView.clearAnimation();

        // The animation is built on the first call only, so later calls reuse the first scale. For
        // example, startBreath(1.1f, 1.2f) followed by startBreath(1.3f, 1.3f) still scales to 1.1
        // by 1.2.
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimation(1f, xSize, 1f, ySize, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

            scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
            scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
            // Each half cycle takes 900 ms; with REVERSE the view grows to the target scale and
            // shrinks back, so one full breath lasts 1.8 s.
            scaleAnimation.setDuration(900L);
        }
        breathView.startAnimation(scaleAnimation);
    }

    public void stopBreath() {
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
        breathView.clearAnimation();
    }
}
