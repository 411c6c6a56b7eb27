/*
 * POST request that applies an action to a list of SearchItem videos. The action string goes into
 * the query parameters through Params, and the list goes into the post body wrapped in
 * SubjectFvPostData. It uses the "vfav" second domain name and a v2 API path.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.comm.WaPostRequest;

import java.util.List;

/**
 * 喜欢
 */

public class SubjectFvReq extends WaPostRequest {

    /**
     * SubjectFvReq
     *
     * @param action 操作
     * @param list   视频集合
     */
    public SubjectFvReq(String action, List<SearchItem> list) {
        setParamObject(new Params(action));
        setPostObject(new SubjectFvPostData(list));
    }

    @Override
    protected String getSecondDomainName() {
        return "vfav";
    }

    @Override
    protected String getApi() {
        return "v2/videodsk/subjectfv";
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
