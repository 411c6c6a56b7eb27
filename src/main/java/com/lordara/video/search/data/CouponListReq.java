/*
 * Builds a GET request for v3/videodsk/couponlist, with vuser as its second domain name.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class CouponListReq extends WaGetRequest {

    public CouponListReq() {
        // vipType is always 0 here, and the constructor offers no way to request another value.
        // Params is an inner class, so each instance keeps a reference to the request that created
        // it.
        Params params = new Params(0);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/couponlist";
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

    private class Params {
        private int vipType;

        public Params(int vipType) {
            this.vipType = vipType;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "vipType=" + vipType +
                    '}';
        }
    }
}
