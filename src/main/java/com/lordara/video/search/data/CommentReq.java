/*
 * Builds a GET request for v3/videodsk/comment, with vcomment as its second domain name, that
 * fetches one page of comments for an item identified by a string ID.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;
import com.lordara.video.search.utils.PriceUtils;

public class CommentReq extends WaGetRequest {

    public CommentReq(String id, int page) {
        // The page size is fixed at 30. Params is an inner, non-static class, so each instance is
        // created through this request and keeps a reference to it.
        CommentReq.Params params = new CommentReq.Params(30, page, id);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/comment";
    }

    @Override
    protected String getSecondDomainName() {
        return "vcomment";
    }

    private class Params {
        private int count;
        private int page;
        private int id;

        public Params(int count, int page, String id) {
            this.count = count;
            this.page = page;
            // The string id is converted to an int by PriceUtils.parseId before it is sent.
            this.id = PriceUtils.parseId(id);
        }

        @Override
        public String toString() {
            return "Params{" +
                    "count=" + count +
                    ", page=" + page +
                    ", id=" + id +
                    '}';
        }
    }
}
