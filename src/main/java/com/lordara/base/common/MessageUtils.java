/*
 * Shows short toasts from any thread. A call on the main thread shows the toast at once, and a
 * call from another thread posts the same work to a Handler on the main looper.
 */
package com.lordara.base.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class MessageUtils {

    private MessageUtils() {
    }

    /**
     * Shows msg in a short toast, on the main thread whatever thread calls. Empty text shows
     * nothing.
     */
    public static void showMessage(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Falls back to the given context when the application context is null, so the toast does
        // not keep hold of a short-lived caller context.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
