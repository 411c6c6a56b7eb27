/*
 * Builds a GET request for v3/videodsk/getcoupon, with vuser as its second domain name, that sends
 * one couponId.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class GetCouponReq extends WaGetRequest {

    public GetCouponReq(int couponId) {
        // The couponId is the only parameter and is passed through unchanged, including 0 or
        // negative values.
        Params params = new Params(couponId);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/getcoupon";
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

    private static class Params {
        private int couponId;

        public Params(int couponId) {
            this.couponId = couponId;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "couponId=" + couponId +
                    '}';
        }
    }
}
