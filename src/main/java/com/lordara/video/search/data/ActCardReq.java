/*
 * Builds a GET request for v3/videodsk/actcard, with vuser as its second domain name, carrying an
 * order ID, a card code, a status, an error code and an error text. The constructor packs the five
 * values into a private Params object and hands it to the base request through setParamObject. The
 * request keeps no other state of its own.
 */
package com.lordara.video.search.data;

import android.text.TextUtils;

import com.lordara.video.search.data.comm.WaGetRequest;

public class ActCardReq extends WaGetRequest {


    public ActCardReq(String orderId, String cdk, int status, int errCode, String err) {
        // TextUtils.isEmpty is true for both null and "", so a missing error text is sent as an
        // empty string rather than null.
        if (TextUtils.isEmpty(err)) {
            err = "";
        }
        Params params = new Params(orderId, cdk, status, errCode, err);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/actcard";
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

    private static class Params {
        private String orderID;
        private String code;
        private int status;
        private int errCode;
        private String stateCode;

        public Params(String orderID, String code, int status, int errCode, String stateCode) {
            this.orderID = orderID;
            this.code = code;
            this.status = status;
            this.errCode = errCode;
            this.stateCode = stateCode;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "orderID='" + orderID + '\'' +
                    ", code='" + code + '\'' +
                    ", status=" + status +
                    ", errCode=" + errCode +
                    '}';
        }
    }
}
