/*
 * Binder-side receiver that passes each check result to a local CheckResultCallback by posting it
 * to the main looper, so the callback's UI code runs on the main thread whichever thread delivered
 * the transaction. Each method returns once the post is queued, so the remote sender does not wait
 * for the callback, and the posted calls run in the order they were queued.
 */
package com.lordara.base.version.listener;

import android.content.Context;
import android.os.Handler;

import com.lordara.base.version.bean.AppVInfo;

/**
 * Forwards the cross-process check results to a CheckResultCallback on the main thread.
 */
public final class MainThreadCallback extends CheckResultListener.Stub {

    private final Handler handler;
    private final CheckResultCallback callback;

    public MainThreadCallback(Context context, CheckResultCallback listener) {
        // The handler is built from the context's main looper, so this object can be created on
        // any thread.
        this.handler = new Handler(context.getMainLooper());
        this.callback = listener;
    }

    @Override
    public void onCheckStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckStart();
            }
        });
    }

    @Override
    public void onUpdateFound(final AppVInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onUpdateFound(info);
            }
        });
    }

    @Override
    public void onUrgentUpdate(final AppVInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onUrgentUpdate(info);
            }
        });
    }

    @Override
    public void onNoUpdate(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onNoUpdate(code);
            }
        });
    }
}
