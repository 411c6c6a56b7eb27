/*
 * Builds a GET request for v3/videodsk/actorsearch, with vsearch as its second domain name, that
 * searches by keyword one page at a time.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class ActorSearchReq extends WaGetRequest {

    public ActorSearchReq(String kw, int page) {
        // The Params constructor takes count, then page, then the keyword. The count is fixed at
        // 30 whatever the caller wants.
        Params params = new Params(30, page, kw);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/actorsearch";
    }

    @Override
    protected String getSecondDomainName() {
        return "vsearch";
    }

    private static class Params {
        private int count;
        private int page;
        private String kw;

        public Params(int count, int page, String kw) {
            this.count = count;
            this.page = page;
            this.kw = kw;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "count=" + count +
                    ", page=" + page +
                    ", kw='" + kw + '\'' +
                    '}';
        }
    }
}
