/*
 * Builds a GET request for v3/videodsk/cardqr, with vuser as its second domain name, that carries
 * two integers, id and couponId.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class CardQrReq extends WaGetRequest {
    public CardQrReq(int id, int couponId) {
        // Both values go into Params in the order the constructor receives them. No check or
        // default is applied, so 0 is sent as given.
        Params params = new Params(id, couponId);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/cardqr";
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

    private static class Params {
        private int id;
        private int couponId;

        public Params(int id, int couponId) {
            this.id = id;
            this.couponId = couponId;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "id=" + id +
                    ", couponId=" + couponId +
                    '}';
        }
    }
}
