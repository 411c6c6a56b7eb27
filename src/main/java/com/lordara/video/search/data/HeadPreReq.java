/*
 * Builds a GET request for v3/videodsk/headpre, with vlayout as its second domain name. Its empty
 * constructor sets no parameter object.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class HeadPreReq extends WaGetRequest {

    public HeadPreReq() {
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/headpre";
    }

    @Override
    protected String getSecondDomainName() {
        return "vlayout";
    }
}
