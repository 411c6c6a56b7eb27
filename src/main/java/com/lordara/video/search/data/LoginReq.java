/*
 * Login GET request with no parameter object; only the fixed api path and second domain name set
 * it apart.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class LoginReq extends WaGetRequest {
    public LoginReq() {
        super();
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/login";
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

}
