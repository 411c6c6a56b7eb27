/*
 * Stateless helpers that start view animations immediately. The scale variants pass through a
 * direction switch and a uniform form into animateScaleXY, which creates an ObjectAnimator for
 * scaleX and one for scaleY. Alpha uses a single ObjectAnimator. Translation uses the older view
 * Animation API and returns that animation to the caller.
 */
package com.lordara.video.search.utils;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtils2 {

    /**
     * Always animates between 1 and scaleFactor over 400 ms with an overshoot tension of 2.
     * scaleUp decides which end it starts from.
     */
    public static void animateScaleOvershoot(View view, boolean scaleUp, float scaleFactor){
        animateScaleSelect(view, scaleUp, 1f, scaleFactor, 400, new OvershootInterpolator(2f));
    }

    public static void animateScaleDefault(View view, boolean scaleUp, float startScale, float endScale, long duration) {
        animateScaleSelect(view, scaleUp, startScale, endScale, duration, null);
    }

    /**
     * When scaleUp is false the two endpoints are swapped. With 1 and 1.1, true grows from 1 to
     * 1.1 and false shrinks from 1.1 to 1.
     */
    public static void animateScaleSelect(View view, boolean scaleUp, float startScale, float endScale, long duration,
                                          TimeInterpolator interpolator) {
        if (scaleUp) {
            animateScaleUniform(view, startScale, endScale, duration, interpolator);
        } else {
            animateScaleUniform(view, endScale, startScale, duration, interpolator);
        }
    }

    public static void animateScaleUniform(View view, float startScale, float endScale, long duration,
                                           TimeInterpolator interpolator){
        animateScaleXY(view, startScale, endScale, startScale, endScale, duration, interpolator);
    }

    /**
     * An axis whose start equals its end gets no animator, so its current scale is left as it is
     * rather than reset. A null interpolator keeps ObjectAnimator's default.
     */
    public static void animateScaleXY(View view, float startScaleX, float endScaleX, float startScaleY, float endScaleY,
                                      long duration, TimeInterpolator interpolator){
        if (startScaleX != endScaleX) {
            ObjectAnimator objectAnimatorScale = ObjectAnimator.ofFloat(view, "scaleX",
                    startScaleX, endScaleX).setDuration(duration);
            if(interpolator != null) {
                objectAnimatorScale.setInterpolator(interpolator);
            }
            objectAnimatorScale.start();
        }

        if (startScaleY != endScaleY) {
            ObjectAnimator objectAnimatorScale2 = ObjectAnimator.ofFloat(view, "scaleY",
                    startScaleY, endScaleY).setDuration(duration);
            if(interpolator != null) {
                objectAnimatorScale2.setInterpolator(interpolator);
            }
            objectAnimatorScale2.start();
        }
    }

    public static void animateAlphaDefault(View view, float startAlpha, float endAlpha, long duration) {
        animateAlpha(view, startAlpha, endAlpha, duration, null);
    }

    public static void animateAlpha(View view, float startAlpha, float endAlpha, long duration,
                                    TimeInterpolator interpolator) {
        // Unlike the scale helpers, this always creates an animator, even when start and end alpha
        // are equal.
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha)
                .setDuration(duration);
        if(interpolator != null) {
            objectAnimatorAlpha.setInterpolator(interpolator);
        }
        objectAnimatorAlpha.start();
    }

    /**
     * Deltas are absolute pixels relative to the view's laid-out position, and the view's own
     * properties do not change. fillAfter keeps the final offset drawn after the animation ends.
     * The returned animation lets callers add listeners or cancel it.
     */
    public static Animation animateTranslate(View view, float fromXDelta, float toXDelta,
                                             float fromYDelta, float toYDelta, long duration,
                                             boolean fillAfter, Interpolator interpolator){
        view.clearAnimation();
        TranslateAnimation translateAnimation=new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        translateAnimation.setDuration(duration);
        translateAnimation.setFillAfter(fillAfter);
        view.startAnimation(translateAnimation);
        if(interpolator != null) {
            translateAnimation.setInterpolator(interpolator);
        }
        return translateAnimation;
    }
}
