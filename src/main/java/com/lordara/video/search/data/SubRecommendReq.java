/*
 * GET request for recommendations under one id, sent through Params to the "sub" second domain
 * name and the subrecommend path.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class SubRecommendReq extends WaGetRequest {

    public SubRecommendReq(int id) {
        setParamObject(new Params(id));
    }

    @Override
    protected String getSecondDomainName() {
        return "sub";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/subrecommend";
    }

    /**
     * Holds only the id, which is sent as given, 0 included.
     */
    private static class Params {
        int id;

        public Params(int id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "id=" + id +
                    '}';
        }
    }
}
