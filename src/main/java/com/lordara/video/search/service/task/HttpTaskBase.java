/*
 * Base for background tasks that are started and stopped as a unit and that observe HTTP replies;
 * by default any HTTP error restarts the task by calling stop and then start, and success does
 * nothing.
 */
package com.lordara.video.search.service.task;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;

/**
 * Package: com.lordara.video.search.service.task
 */

public abstract class HttpTaskBase implements HttpObserver {
    public abstract void start();

    public abstract void stop();

    public void restart() {
        stop();
        start();
    }

    @Override
    public void onHttpSuccess(String requestId, Object data) {

    }

    @Override
    public void onHttpError(String requestId, int errorCode, HttpError error) {
        restart();
    }
}
