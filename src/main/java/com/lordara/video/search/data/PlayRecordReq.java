/*
 * POST request for play records: the action string goes into the parameter object, while the
 * SearchItem list is wrapped in HistoryPostData as the post object.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.comm.WaPostRequest;

import java.util.List;

public class PlayRecordReq extends WaPostRequest {

    public PlayRecordReq(String action, List<SearchItem> list) {
        // Both objects are set in the constructor, so each instance is built for exactly one
        // action and one list.
        setParamObject(new Params(action));
        setPostObject(new HistoryPostData(list));
    }

    @Override
    protected String getApi() {
        return "v2/videodsk/playrecord";
    }

    @Override
    protected String getSecondDomainName() {
        return "vfav";
    }

    private static class Params {
        private String action;

        public Params(String action) {
            this.action = action;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "action='" + action + '\'' +
                    '}';
        }
    }
}
