/*
 * Builds a GET request for v3/videodsk/fanspopup, with vuser as its second domain name. It sets no
 * parameter object of its own.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class FansPopupReq extends WaGetRequest {

    @Override
    protected String getApi() {
        return "v3/videodsk/fanspopup";
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

}
