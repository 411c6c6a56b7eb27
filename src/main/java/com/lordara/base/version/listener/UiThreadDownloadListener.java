/*
 * Forwards each download event it receives through VListener.Stub to a wrapped DownloadCallback by
 * posting it to the main looper. The callback therefore always runs on the main thread, in the
 * order the events were posted, whichever thread delivered them.
 */
package com.lordara.base.version.listener;

import android.content.Context;
import android.os.Handler;

public final class UiThreadDownloadListener extends VListener.Stub {

    private final Handler handler;
    private final DownloadCallback listener;

    public UiThreadDownloadListener(Context context, DownloadCallback listener) {
        // The handler is bound to the main looper of the given context, not to the looper of the
        // thread that constructs this object.
        this.handler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void onDownloadStart() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStart();
            }
        });
    }

    @Override
    public void onDownloadProgress(final int progress) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadProgress(progress);
            }
        });
    }

    @Override
    public void onDownloadStop() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStop();
            }
        });
    }

    @Override
    public void onDownloadSuccess(final String filePath) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadSuccess(filePath);
            }
        });
    }

    @Override
    public void onDownloadFail(final String filePath) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFail(filePath);
            }
        });
    }
}
