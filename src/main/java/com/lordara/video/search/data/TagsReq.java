/*
 * Parameterless GET request for the tag list on the "vtags" second domain name.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

/**
 * 标签列表
 */

public class TagsReq extends WaGetRequest {

    @Override
    protected String getSecondDomainName() {
        return "vtags";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/tags";
    }
}
