/*
 * GET request for the vipcards endpoint on the "vuser" second domain name, carrying one type value
 * through Params.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class VipCardsReq extends WaGetRequest {

    /**
     * @param type 类型
     */
    public VipCardsReq(int type) {
        setParamObject(new Params(type));
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/vipcards";
    }


    /**
     * Static holder for the type, which is sent as given with no range check.
     */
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
