/*
 * Models an OAuth 2.0 authorization-code exchange: its overrides give HTTPS, subdomain "graph",
 * domain "qq.com", and a token path whose client id, secret and redirect URI are fixed.
 */
package com.lordara.video.search.data;

import com.lordara.base.nhttp.base.ReqType;
import com.lordara.base.nhttp.base.b;

public class TencentTokenReq extends b {

    private String code;

    public TencentTokenReq(String code) {
        this.code = code;
    }

    @Override
    protected String getApi() {
        // Only the code passed to the constructor varies between instances, and it is appended as
        // the last query parameter.
        return "oauth2.0/token?grant_type=authorization_code&client_id=YOUR_QQ_APP_ID&client_secret=YOUR_QQ_APP_SECRET&redirect_uri=http://open.redirect-host.example&code=" + code;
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
