/*
 * GET request that sends a version number to the shaoerstar endpoint on the "vsubject" second
 * domain name; the constructor wraps it in Params.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

/**
 * 少儿明星
 */

public class ShaoErStarReq extends WaGetRequest {

    /**
     * ShaoErStarReq
     *
     * @param version 版本号
     */
    public ShaoErStarReq(int version) {
        setParamObject(new Params(version));
    }

    @Override
    protected String getSecondDomainName() {
        return "vsubject";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/shaoerstar";
    }

    /**
     * Static holder with the single version field; no check is made, so 0 or a negative value is
     * sent like any other.
     */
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
