/*
 * GET request for recommendations tied to one video. The constructor wraps the video id and
 * category in Params, and the overrides give the "rec" second domain name and the recommend API
 * path.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

/**
 * 视频推荐
 */

public class RecommendReq extends WaGetRequest {

    /**
     * RecommendReq
     *
     * @param id       视频id
     * @param category 分类
     */
    public RecommendReq(int id, String category) {
        setParamObject(new Params(id, category));
    }

    @Override
    protected String getSecondDomainName() {
        return "rec";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/recommend";
    }

    /**
     * Static nested holder, so each Params needs no enclosing request instance; category may be
     * null and is stored as given.
     */
    private static class Params {
        private int id;
        private String category;

        public Params(int id, String category) {
            this.id = id;
            this.category = category;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "id=" + id +
                    ", category='" + category + '\'' +
                    '}';
        }
    }
}
