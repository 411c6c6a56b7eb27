/*
 * GET request sending a phone id, an order id and a time string; the two-argument constructor
 * builds Params with the current time stamped at that moment.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class PhoneCodeReq extends WaGetRequest {

    public PhoneCodeReq(String phoneId, String orderId) {
        Params params = new Params(phoneId, orderId);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/phonecode";
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

    private static class Params {
        private String phoneId;
        private String orderId;
        private String time;

        public Params(String phoneId, String orderId) {
            this.phoneId = phoneId;
            this.orderId = orderId;
            // Milliseconds since the epoch as decimal text, fixed when this object is built, so
            // reusing one request object repeats the same time.
            this.time = String.valueOf(System.currentTimeMillis());
        }

        public Params(String orderId, String phoneId, String time) {
            this.orderId = orderId;
            this.phoneId = phoneId;
            this.time = time;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "phoneId='" + phoneId + '\'' +
                    ", time='" + time + '\'' +
                    ", orderId='" + orderId + '\'' +
                    '}';
        }
    }
}
