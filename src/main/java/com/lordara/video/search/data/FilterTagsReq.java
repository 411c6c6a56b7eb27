/*
 * Builds a GET request for v3/videodsk/filtertags, with vsub as its second domain name, that sends
 * only an int type.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class FilterTagsReq extends WaGetRequest {
    public FilterTagsReq(int type) {
        // The caller's type is the only parameter; no page or count is sent with it.
        Params params = new Params(type);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/filtertags";
    }

    @Override
    protected String getSecondDomainName() {
        return "vsub";
    }

    private static class Params {
        int type;

        public Params(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "Params{type=" + type + "}";
        }
    }
}
