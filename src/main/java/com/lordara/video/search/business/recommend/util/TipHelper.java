/*
 * Shows a tip view at most once for each key. The first time showTip is true and the key's stored
 * flag is unset, it saves the flag and fades the view in over 500 ms. After 5 s it fades the view
 * out and then hides it. In every other case the view is hidden at once.
 */
package com.lordara.video.search.business.recommend.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;

import com.lordara.video.search.utils.SpHelper;

/**
 * Tip制作工具类
 */

public class TipHelper {

    public static void showTipOnce(boolean showTip, final View view, final String key) {
        boolean hasShow = SpHelper.getInstance().getBoolean(key);
        if (showTip && !hasShow) {
            view.setVisibility(View.VISIBLE);
            // The flag is saved before any animation runs, so the tip counts as shown even if the
            // screen is left right away.
            SpHelper.getInstance().putBoolean(key, true);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            alpha.setDuration(500).start();

            // new Handler() uses the calling thread's looper, so this must be called on a thread
            // that has one, usually the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If something else hid the view during the 5 s, the fade-out is skipped.
                    if (view.getVisibility() == View.VISIBLE) {
                        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(500);
                        fadeOut.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                view.setVisibility(View.GONE);
                            }
                        });
                        fadeOut.start();
                    }
                }
            }, 5000);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
