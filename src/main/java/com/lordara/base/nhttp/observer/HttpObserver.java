/*
 * Callback pair that delivers a request's decoded result or its error, keyed by task id.
 */
package com.lordara.base.nhttp.observer;

import com.lordara.base.nhttp.http.HttpError;

public interface HttpObserver {

    void onHttpSuccess(String taskId, Object response);

    void onHttpError(String taskId, int code, HttpError error);
}
