/*
 * GET request carrying one string id in a private Params, set as the parameter object; the id is
 * stored unchecked, so null stays null.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class QrCheckReq extends WaGetRequest {
    public QrCheckReq(String id) {
        super();
        Params params = new Params(id);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/qrcheck";
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

    private static class Params {
        private String id;

        public Params(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "id='" + id + '\'' +
                    '}';
        }
    }

}
