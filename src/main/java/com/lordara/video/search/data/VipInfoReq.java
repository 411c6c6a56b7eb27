/*
 * Parameterless GET request for the vipinfo endpoint on the "vuser" second domain name.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class VipInfoReq extends WaGetRequest {

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/vipinfo";
    }
}
