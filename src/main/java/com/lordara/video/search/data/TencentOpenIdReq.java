/*
 * Models a request whose overrides supply HTTPS, the subdomain "graph", the domain "qq.com", an
 * oauth2.0/me path carrying an access token, and ReqType.PLAIN as the request type.
 */
package com.lordara.video.search.data;

import com.lordara.base.nhttp.base.ReqType;
import com.lordara.base.nhttp.base.b;

public class TencentOpenIdReq extends b {


    private String token;

    public TencentOpenIdReq(String token) {
        this.token = token;
    }

    @Override
    protected String getApi() {
        // The token is appended exactly as passed in, so it is the only per-instance part of the
        // request.
        return "oauth2.0/me?access_token=" + token;
    }

    @Override
    protected boolean isHttps() {
        return true;
    }

    @Override
    protected String getSecondDomainName() {
        return "graph";
    }

    @Override
    protected String getDomainName() {
        return "qq.com";
    }

    @Override
    public ReqType reqType() {
        return ReqType.PLAIN;
    }
}
