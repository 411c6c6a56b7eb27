package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

/**
 * Params request with no query parameters of its own.
 */
public class ParamsReq extends WaGetRequest {
    public ParamsReq() {
        super();
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/params";
    }

    @Override
    protected String getSecondDomainName() {
        return "vs";
    }

}
