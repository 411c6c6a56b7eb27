/*
 * Builds the GET request for v2/videoshelf/qrscancard on the "qrs" domain. It sends one id string
 * and takes its retry count and timeout from RequestConfig.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.config.RequestConfig;
import com.lordara.video.search.data.comm.WaGetRequest;

public class QrScanCardReq extends WaGetRequest {

    /**
     * The id is wrapped in Params as given, so a null id is passed on without any check.
     */
    public QrScanCardReq(String id) {
        setParamObject(new Params(id));
        setMaxRetry(RequestConfig.getMaxRetry());
        setTimeout(RequestConfig.getTimeout());
    }

    @Override
    protected String getApi() {
        return "v2/videoshelf/qrscancard";
    }

    @Override
    protected String getSecondDomainName() {
        return "qrs";
    }

    private static class Params {
        private String id;

        public Params(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "id='" + id + '\'' +
                    '}';
        }
    }
}
