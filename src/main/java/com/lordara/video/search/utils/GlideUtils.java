/*
 * Glide helpers. They choose a request manager tied to a suitable lifecycle, load bitmaps into a
 * caller-supplied LRU cache keyed by URL, and build a placeholder drawable. loadBitmapInto goes
 * through getRequestManager, so a load started with a destroyed activity falls back to the
 * application context.
 */
package com.lordara.video.search.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.view.RoundCornerDrawable;

public class GlideUtils {

    public static RequestManager getRequestManager(Context context) {
        return resolveRequestManager(context);
    }

    /**
     * A live activity gets an activity-scoped manager whose requests follow that activity's
     * lifecycle. Destroyed activities, and every other non-null context such as a service, use the
     * application context. This keeps Glide.with from being handed a destroyed activity.
     */
    private static RequestManager resolveRequestManager(Context context) {

        if (context == null) {
            throw new IllegalArgumentException("You cannot start a load on a null Context");
        } else if (context instanceof FragmentActivity) {
            if (!isActivityDestroyed((FragmentActivity) context)) {
                return Glide.with(context);
            }
        } else if (context instanceof Activity) {
            if (!isActivityDestroyed((Activity) context)) {
                return Glide.with(context);
            }
        }

        return Glide.with(context.getApplicationContext());
    }

    @TargetApi(17)
    private static boolean isActivityDestroyed(Activity activity) {
        // isDestroyed exists only from API 17, so on older versions every activity counts as
        // alive.
        return Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
    }

    /**
     * The bitmap is only put into the given cache under its URL, and nothing is shown. With a null
     * cache the load still runs, but the result is discarded.
     */
    public static void loadBitmapInto(Context context, final String url,
                                      final com.bumptech.glide.util.LruCache<String, Bitmap> cache) {
        getRequestManager(context)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (cache != null) {
                            cache.put(url, bitmap);
                        }
                    }
                });
    }

    public static RoundCornerDrawable createPlaceholder() {
        // Passes a translucent white colour (alpha 20 of 255) and the bitmap returned by
        // MainApplication.getPlaceBitmap to RoundCornerDrawable.
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getPlaceBitmap());
    }
}
