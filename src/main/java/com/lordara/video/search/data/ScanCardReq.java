/*
 * Builds the GET request for v2/videoshelf/scancard, sending one channel string, with retry count
 * and timeout taken from RequestConfig.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.config.RequestConfig;
import com.lordara.video.search.data.comm.WaGetRequest;

public class ScanCardReq extends WaGetRequest {

    public ScanCardReq(String channel) {
        setParamObject(new Params(channel));
        setMaxRetry(RequestConfig.getMaxRetry());
        setTimeout(RequestConfig.getTimeout());
    }

    @Override
    protected String getApi() {
        return "v2/videoshelf/scancard";
    }

    @Override
    protected String getSecondDomainName() {
        // Uses the same "qrs" domain value as QrScanCardReq; only the api path and the parameter
        // differ.
        return "qrs";
    }

    private static class Params {
        private String channel;

        public Params(String channel) {
            this.channel = channel;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "channel='" + channel + '\'' +
                    '}';
        }
    }
}
