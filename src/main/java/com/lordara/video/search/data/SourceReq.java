package com.lordara.video.search.data;

import com.lordara.video.search.config.RetryConfig;
import com.lordara.video.search.data.comm.WaGetRequest;

public class SourceReq extends WaGetRequest {

    /**
     * The retry limit is taken from RetryConfig when the request is built.
     */
    public SourceReq() {
        setMaxRetry(RetryConfig.getMaxRetry());
    }

    @Override
    protected String api() {
        return "/v2/videoshelf/source";
    }

    @Override
    protected String server() {
        return "http://source.example";
    }
}
