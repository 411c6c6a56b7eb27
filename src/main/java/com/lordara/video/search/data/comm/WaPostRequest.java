/*
 * Base for POST requests that, in debug builds, logs both the parameter object and the post object
 * under "HttpParam", prefixed by the subclass name, then defers to PostRequest.
 */
package com.lordara.video.search.data.comm;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.nhttp.request.ApiRequest;
import com.lordara.base.nhttp.request.PostRequest;
import com.lordara.video.search.utils.LogUtils;

/**
 * Post请求公共类
 */
public abstract class WaPostRequest extends PostRequest {

    /**
     * Computed per instance from the runtime class, so each subclass logs its own simple name
     * rather than WaPostRequest.
     */
    private final String TAG = getClass().getSimpleName();

    @Override
    public ApiRequest setParamObject(Object obj) {
        if (DebugLogger.isDebug()) {
            LogUtils.log("HttpParam", TAG + ":" + obj.toString());
        }
        return super.setParamObject(obj);
    }

    @Override
    public ApiRequest setPostObject(Object obj) {
        if (DebugLogger.isDebug()) {
            LogUtils.log("HttpParam", TAG + ":" + obj.toString());
        }
        return super.setPostObject(obj);
    }

}
