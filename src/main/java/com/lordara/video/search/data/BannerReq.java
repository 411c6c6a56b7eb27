/*
 * Builds a GET request for v3/videodsk/banner, with vuser as its second domain name. Its
 * parameters are a fresh VipParams object made with that class's no-argument constructor.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.VipParams;
import com.lordara.video.search.data.comm.WaGetRequest;

public class BannerReq extends WaGetRequest {
    public BannerReq() {
        VipParams params = new VipParams();
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/banner";
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }
}
