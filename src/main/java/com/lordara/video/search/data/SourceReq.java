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
    protected String getApi() {
        return "/v2/videoshelf/source";
    }

    @Override
    protected String getSecondDomainName() {
        return "";
    }

    /**
     * The whole host; the scheme comes from isHttps(), which is false, so the request goes over http.
     */
    @Override
    protected String getDomainName() {
        return "source.example";
    }
}
