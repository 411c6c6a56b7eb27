/*
 * Asks a server for its current time. Unlike the WaGetRequest subclasses, it extends
 * BaseApiRequest directly, overrides the domain name too and returns 0 from reqType. Its
 * constructor adds format=1 and size=1 as extra query pairs.
 */
package com.lordara.video.search.data;

import com.lordara.base.nhttp.request.BaseApiRequest;

/**
 *  请求服务时间
 */

public class ServerTimeReq extends BaseApiRequest {

    public ServerTimeReq() {
        addExtraQuery("format", "1");
        addExtraQuery("size", "1");
    }

    @Override
    public int reqType() {
        return 0;
    }

    @Override
    protected String getApi() {
        return "r";
    }

    @Override
    protected String getSecondDomainName() {
        return "g3";
    }

    @Override
    protected String getDomainName() {
        return "letv.com";
    }
}
