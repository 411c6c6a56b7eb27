package com.lordara.video.search.data;

import com.lordara.video.search.config.RequestConfig;
import com.lordara.video.search.data.comm.WaGetRequest;

public class SourceReq extends WaGetRequest {

    /**
     * The retry limit is taken from RequestConfig when the request is built.
     */
    public SourceReq() {
        setMaxRetry(RequestConfig.getMaxRetry());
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
