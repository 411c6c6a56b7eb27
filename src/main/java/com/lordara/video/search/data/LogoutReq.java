/*
 * Logout GET request with no parameter object; it only supplies the fixed api path and second
 * domain name.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class LogoutReq extends WaGetRequest {
    public LogoutReq() {
        super();
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/logout";
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

}
