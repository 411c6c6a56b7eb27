/*
 * GET request for navigation data that passes the caller's version in a private Params object,
 * with a fixed api path and second domain name.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class NaviReq extends WaGetRequest {

    public NaviReq(int version) {
        super();
        Params params = new Params(version);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/navi";
    }

    @Override
    protected String getSecondDomainName() {
        return "vlayout";
    }

    private static class Params {
        private int version;

        public Params(int version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "version=" + version +
                    '}';
        }
    }

}
