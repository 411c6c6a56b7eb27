/*
 * Describes one GET request: the constructor wraps the caller's version in a private Params holder
 * and hands it to setParamObject, while the two overrides supply the fixed api path and second
 * domain name.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class HotListReq extends WaGetRequest {

    public HotListReq(int version) {
        super();
        Params params = new Params(version);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/hotlist";
    }

    @Override
    protected String getSecondDomainName() {
        return "vrank";
    }

    private static class Params {
        int version;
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
