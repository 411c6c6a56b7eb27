/*
 * Parameterless GET request for the relaxtime endpoint on the "vrelax" second domain name; it adds
 * no parameters of its own.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

/**
 * 碎片化时间
 */

public class RelaxTimeReq extends WaGetRequest {

    @Override
    protected String getSecondDomainName() {
        return "vrelax";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/relaxtime";
    }
}
