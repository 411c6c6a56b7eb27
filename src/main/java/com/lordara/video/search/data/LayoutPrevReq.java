/*
 * GET request for layout preview data at v2/videoshelf/layoutprev on the "v" second-level domain,
 * sent without parameters. Its retry limit is taken from RequestConfig when the object is
 * constructed.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.config.RequestConfig;
import com.lordara.video.search.data.comm.WaGetRequest;

/**
 * 获取布局预览数据
 * Classname: LayoutPrevReq
 */
public class LayoutPrevReq extends WaGetRequest {

    public LayoutPrevReq() {
        setMaxRetry(RequestConfig.getMaxRetry());
    }

    @Override
    protected String getApi() {
        return "v2/videoshelf/layoutprev";
    }

    @Override
    protected String getSecondDomainName() {
        return "v";
    }

}
