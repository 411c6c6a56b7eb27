/*
 * Base for GET requests: reports false for the repeat-request check and, in debug builds, logs
 * each parameter object under "HttpParam".
 */
package com.lordara.video.search.data.comm;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.nhttp.request.ApiRequest;
import com.lordara.base.nhttp.request.BaseApiRequest;
import com.lordara.video.search.utils.LogUtils;

/**
 * Get请求公共类
 */
public abstract class WaGetRequest extends BaseApiRequest {

    @Override
    public boolean isCheckRepeatRequest() {
        return false;
    }

    @Override
    public ApiRequest setParamObject(Object obj) {
        // In debug mode obj.toString() runs first, so a null obj throws here before reaching
        // super.
        if (DebugLogger.isDebug()) {
            LogUtils.log("HttpParam", getClass().getSimpleName() + ":" + obj.toString());
        }
        return super.setParamObject(obj);
    }
}
