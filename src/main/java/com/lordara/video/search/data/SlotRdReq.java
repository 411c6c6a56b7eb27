/*
 * Builds the GET request for v2/videoshelf/slotrd on the "v" domain, sending one int type.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.config.RequestConfig;
import com.lordara.video.search.data.comm.WaGetRequest;

public class SlotRdReq extends WaGetRequest {
    /**
     * Takes its retry count from RequestConfig but, unlike QrScanCardReq and SourceInfoReq, makes
     * no setTimeout call, so it uses whatever WaGetRequest applies when no timeout is set.
     */
    public SlotRdReq(int type) {
        setParamObject(new Params(type));
        setMaxRetry(RequestConfig.getMaxRetry());
    }

    @Override
    protected String getApi() {
        return "v2/videoshelf/slotrd";
    }

    @Override
    protected String getSecondDomainName() {
        return "v";
    }

    private static class Params {
        private int type;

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
