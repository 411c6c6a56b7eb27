/*
 * Builds a GET request whose parameter object always carries version 0. It overrides getApi and
 * getSecondDomainName to give the WaGetRequest base class an endpoint path and a domain label.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class WinnerListReq extends WaGetRequest {
    public WinnerListReq() {
        // The version is fixed at 0 here, while ZhuiJuReq reads its version from stored
        // preferences.
        setParamObject(new Params(0));
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/winnerlist";
    }

    @Override
    protected String getSecondDomainName() {
        return "att";
    }

    private static class Params{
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
