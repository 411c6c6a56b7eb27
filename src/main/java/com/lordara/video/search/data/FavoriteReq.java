/*
 * Builds a POST request for v2/videodsk/favorite, with vfav as its second domain name. The action
 * string goes into the parameter object under the name action. The list of SearchItem entries is
 * wrapped in HistoryPostData and passed to setPostObject.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.comm.WaPostRequest;

import java.util.List;

public class FavoriteReq extends WaPostRequest {
    public FavoriteReq(String act, List<SearchItem> itemList) {
        Params params = new Params(act);
        setParamObject(params);
        setPostObject(new HistoryPostData(itemList));
    }

    @Override
    protected String getApi() {
        return "v2/videodsk/favorite";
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
