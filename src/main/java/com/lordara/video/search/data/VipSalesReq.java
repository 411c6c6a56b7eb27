/*
 * GET request for the vipsales endpoint on the "vuser" second domain name. The constructor wraps a
 * single type value in Params and sends it as given.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class VipSalesReq extends WaGetRequest {
    /**
     * @param type 类型
     */
    public VipSalesReq(int type) {
        setParamObject(new Params(type));
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/vipsales";
    }

    private static class Params {
        int type;

        public Params(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "type=" + type +
                    '}';
        }
    }

}
