package com.lordara.video.search.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener for callers that only act when the animation ends.
 */
public abstract class AnimationEndAdapter extends AnimatorListenerAdapter {
    @Override
    public abstract void onAnimationEnd(Animator animation);
}
