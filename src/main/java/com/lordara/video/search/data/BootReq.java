/*
 * Builds a GET request for v3/videodsk/boot, with vs as its second domain name.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class BootReq extends WaGetRequest {

    public BootReq(int splashVersion) {
        // The caller's splashVersion is sent under the field name version, the only field Params
        // declares, and is passed through unchanged.
        Params params = new Params(splashVersion);
        setParamObject(params);
    }


    @Override
    protected String getSecondDomainName() {
        return "vs";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/boot";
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
