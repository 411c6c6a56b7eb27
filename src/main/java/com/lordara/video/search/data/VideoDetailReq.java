/*
 * GET request for one video's details. The constructor wraps the resource id and app id in
 * QueryId, which also reads the channel from ChannelUtils. The overrides give the "vsearch" second
 * domain name and the videodetail path.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.account.ChannelUtils;
import com.lordara.video.search.data.comm.WaGetRequest;

/**
 * 视频详情
 */

public class VideoDetailReq extends WaGetRequest {

    @Override
    protected String getSecondDomainName() {
        return "vsearch";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/videodetail";
    }

    public VideoDetailReq(int id, int appId) {
        setParamObject(new QueryId(id, appId));
    }

    private static class QueryId {
        //资源 ID
        public int id;
        //渠道
        public String channel;
        //应用 ID
        private int appid;

        public QueryId(int id, int appId) {
            this.id = id;
            this.appid = appId;
            // The channel is read once, when the request is built, so a later change of channel
            // does not alter a request that already exists.
            this.channel = ChannelUtils.getChannel();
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
