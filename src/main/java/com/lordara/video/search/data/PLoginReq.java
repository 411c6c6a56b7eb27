/*
 * Defines a GET request with no parameters for the v2/videoshelf/plogin2 path, giving "user" to
 * WaGetRequest's second-domain hook.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class PLoginReq extends WaGetRequest {

    @Override
    protected String getApi() {
        return "v2/videoshelf/plogin2";
    }

    @Override
    protected String getSecondDomainName() {
        return "user";
    }
}
