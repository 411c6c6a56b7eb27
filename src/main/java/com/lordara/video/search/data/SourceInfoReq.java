/*
 * Builds the GET request for v2/videoshelf/sourceinfo2 on the "play" domain. It sends a QueryId
 * holding a video id, an app id and the channel from RequestConfig, and takes its retry count and
 * timeout from RequestConfig.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.config.RequestConfig;
import com.lordara.video.search.data.comm.WaGetRequest;

public class SourceInfoReq extends WaGetRequest {

    @Override
    protected String getApi() {
        return "v2/videoshelf/sourceinfo2";
    }

    @Override
    protected String getSecondDomainName() {
        return "play";
    }

    public SourceInfoReq(int id, int appid) {
        setParamObject(new QueryId(id, appid));
        setMaxRetry(RequestConfig.getMaxRetry());
        setTimeout(RequestConfig.getTimeout());
    }

    private static class QueryId {
        public int id;
        public String channel;
        private int appid;

        public QueryId(int id, int appid) {
            this.id = id;
            this.appid = appid;
            // The channel is read when the request is built, so each SourceInfoReq carries the
            // channel RequestConfig returned at that moment.
            this.channel = RequestConfig.getChannel();
        }

        @Override
        public String toString() {
            return "QueryId{" +
                    "id=" + id +
                    ", channel='" + channel + '\'' +
                    ", appid=" + appid +
                    '}';
        }
    }
}
