/*
 * GET request carrying a single int type, wrapped in a private Params and set as the parameter
 * object; the constructor relies on the implicit super() call.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class NactOrdersReq extends WaGetRequest {

    public NactOrdersReq(int type) {
        Params params = new Params(type);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/nactorders";
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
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
