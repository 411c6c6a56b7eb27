/*
 * Static helpers that animate Android views in three ways. Zoom scales a view through ViewCompat's
 * property animator with one shared decelerate interpolator, and every zoom overload ends in the
 * four-argument zoom. Shake plays a TranslateAnimation driven by a CycleInterpolator, and the
 * short shake overloads fill in the class constants. gradualValue tweens an int property as an
 * ARGB colour.
 */
package com.zalnotix.ui.tv.animation;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class ViewAnimationHelper {

    private static final int zoomDuration = 200;
    private static final float zoomScaleRatio = 1.1f;

    private static final int shakeDuration = 500;
    private static final int shakeCycles = 3;
    private static final int shakeXOffset = 8;
    private static final int shakeYOffset = 8;

    /**
     * Shared by every zoom call rather than created per animation.
     */
    private static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * 用来提供配置获取当前ZoomIn放大的倍数
     *
     * @return zoomScaleRatio
     */
    public static float getCurrentScaleRatio() {
        return zoomScaleRatio;
    }

    public static int getDuration() {
        return zoomDuration;
    }

    /**
     * View 属性渐变动画
     */
    public static void gradualValue(View view, String property, int startValue, int endValue, int duration) {
        // ArgbEvaluator treats both ints as packed ARGB colours and blends each channel
        // separately, so this suits colour properties such as a background colour, not plain
        // counters; ObjectAnimator finds the setter from the property name.
        ValueAnimator animator = ObjectAnimator.ofInt(view, property, startValue, endValue);
        animator.setDuration(duration);
        animator.setEvaluator(new ArgbEvaluator());
        animator.start();
    }

    public static void zoomIn(View view) {
        zoom(view, zoomScaleRatio);
    }

    public static void zoomOut(View view) {
        // Zoom out returns to natural size (1f), not to the inverse of zoomScaleRatio, so it
        // undoes zoomIn from whatever scale the view has reached.
        zoom(view, 1f);
    }

    public static void zoom(View view, float scaleRatio) {
        zoom(view, scaleRatio, scaleRatio, zoomDuration);
    }

    public static void zoom(View view, float scaleX, float scaleY) {
        zoom(view, scaleX, scaleY, zoomDuration);
    }

    /**
     * Starting a new scale animation on the same view replaces the running one, so a quick zoomIn
     * then zoomOut reverses smoothly from the current scale.
     */
    public static void zoom(View view, float scaleX, float scaleY, int duration) {
        ViewCompat.animate(view)
                .scaleX(scaleX)
                .scaleY(scaleY)
                .setDuration(duration)
                .setInterpolator(decelerateInterpolator)
                .start();
    }

    /**
     * A null view is silently ignored here; the other zoom overloads do not check for null.
     */
    public static void zoom(View view, boolean isZoomIn) {
        if (view != null) {
            if (isZoomIn) {
                zoomIn(view);
            } else {
                zoomOut(view);
            }
        }
    }

    /**
     * Grows the first view and shrinks the second back to 1f, as on a focus move; either argument
     * may be null.
     */
    public static void zoom(View zoomIn, View zoomOut) {
        if (zoomIn != null) {
            zoomIn(zoomIn);
        }

        if (zoomOut != null) {
            zoomOut(zoomOut);
        }
    }

    public static void shakeLeftAndRight(View view) {
        shakeLeftAndRight(view, shakeXOffset, shakeCycles, shakeDuration);
    }

    public static void shakeLeftAndRight(View view, int offset, int cycles, long duration) {
        // Moves x from 0 to offset pixels; CycleInterpolator turns progress into a sine wave, so
        // the view swings between +offset and -offset and ends at 0. Defaults: 8 px, 3 swings over
        // 500 ms, about 167 ms each. The layout position never changes.
        TranslateAnimation animation = new TranslateAnimation(0, offset, 0, 0);
        animation.setInterpolator(new CycleInterpolator(cycles));
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public static void shakeTopAndBottom(View view) {
        shakeTopAndBottom(view, shakeYOffset, shakeCycles, shakeDuration);
    }

    public static void shakeTopAndBottom(View view, int offset, int cycles, long duration) {
        // Same shake as above on the y axis only: 0 to offset vertically, x fixed.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, offset);
        animation.setInterpolator(new CycleInterpolator(cycles));
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
