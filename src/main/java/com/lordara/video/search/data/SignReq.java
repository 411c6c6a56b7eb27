/*
 * Parameterless GET request for the sign endpoint on the "vuser" second domain name.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

/**
 * 签到
 */

public class SignReq extends WaGetRequest {

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/sign";
    }
}
