/*
 * Builds a GET request for v3/videodsk/actorrank, with vrank as its second domain name, asking for
 * one page of the actor ranking.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class ActorRankReq extends WaGetRequest {

    public ActorRankReq(int page) {
        // The page size is fixed at 30. Only the page number comes from the caller and is passed
        // through unchanged.
        Params params = new Params(30, page);
        setParamObject(params);
    }


    @Override
    protected String getApi() {
        return "v3/videodsk/actorrank";
    }

    @Override
    protected String getSecondDomainName() {
        return "vrank";
    }
    private static class Params {
        private int count;
        private int page;

        public Params(int count, int page) {
            this.count = count;
            this.page = page;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "count=" + count +
                    ", page=" + page +
                    '}';
        }
    }
}
