/*
 * GET request that sets no parameter object; it only supplies a fixed api path and second domain
 * name.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class LuckyReq extends WaGetRequest {

    @Override
    protected String getApi() {
        return "v3/videodsk/lucky";
    }

    @Override
    protected String getSecondDomainName() {
        return "vlucky";
    }

}
