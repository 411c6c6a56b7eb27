/*
 * Builds the endlessly repeating animators that drive indeterminate progress spinners. Each
 * factory takes any object with matching float setters ("trimPathStart", "trimPathEnd",
 * "trimPathOffset" or "rotation") and returns an animator that is not yet started. The arc factory
 * bundles three 1333 ms trim animators into one set, while the rotation factories run a single
 * 6665 ms animator.
 */
package com.zalnotix.ui.base.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import com.zalnotix.ui.base.view.Interpolators;

public class ProgressBarAnimator {

    private ProgressBarAnimator() {
    }

    public static Animator createArcIndeterminate(Object target) {
        // Start and end share the same 0 to 0.75 range and duration and differ only in
        // interpolator, so the gap between them, which becomes the arc length, changes during each
        // cycle.
        final ObjectAnimator trimPathStartAnimator = ObjectAnimator.ofFloat(target, "trimPathStart", 0f, 0.75f);
        trimPathStartAnimator.setDuration(1333);
        trimPathStartAnimator.setInterpolator(Interpolators.TRIM_PATH_START.INSTANCE);
        trimPathStartAnimator.setRepeatCount(ValueAnimator.INFINITE);

        final ObjectAnimator trimPathEndAnimator = ObjectAnimator.ofFloat(target, "trimPathEnd", 0f, 0.75f);
        trimPathEndAnimator.setDuration(1333);
        trimPathEndAnimator.setInterpolator(Interpolators.TRIM_PATH_END.INSTANCE);
        trimPathEndAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // The offset moves a quarter turn per 1333 ms cycle, so the arc also drifts forward as it
        // grows and shrinks.
        final ObjectAnimator trimPathOffsetAnimator = ObjectAnimator.ofFloat(target, "trimPathOffset", 0f, 0.25f);
        trimPathOffsetAnimator.setDuration(1333);
        trimPathOffsetAnimator.setInterpolator(Interpolators.LINEAR.INSTANCE);
        trimPathOffsetAnimator.setRepeatCount(ValueAnimator.INFINITE);

        final AnimatorSet animatorSet = new AnimatorSet();
        // All three start together and repeat on their own; equal durations keep them in step
        // across repeats.
        animatorSet.playTogether(trimPathStartAnimator, trimPathEndAnimator, trimPathOffsetAnimator);

        return animatorSet;
    }

    public static Animator createArcIndeterminateRotation(Object target) {
        // 720 degrees over 6665 ms is about 108 degrees per second; the bubble rotation below
        // covers 360 degrees in the same time, which is half that speed.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "rotation", 0f, 720f);
        objectAnimator.setDuration(6665);
        objectAnimator.setInterpolator(Interpolators.LINEAR.INSTANCE);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return objectAnimator;
    }

    public static Animator createBubbleIndeterminateRotation(Object target) {
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f);
        objectAnimator.setDuration(6665);
        objectAnimator.setInterpolator(Interpolators.LINEAR.INSTANCE);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return objectAnimator;
    }
}
