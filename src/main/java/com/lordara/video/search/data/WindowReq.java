/*
 * GET request that sends a version number to the window endpoint on the "msg" second domain name,
 * wrapped in Params by the constructor.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class WindowReq extends WaGetRequest {
    /**
     * @param version 版本号
     */
    public WindowReq(int version) {
        setParamObject(new Params(version));
    }

    @Override
    protected String getSecondDomainName() {
        return "msg";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/window";
    }

    /**
     * Static holder with just the version; no check is made on its value.
     */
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
