/*
 * Builds the GET request for v2/videoshelf/recommend2 on the "rec" domain. It sends an int id and
 * a category string and takes its retry count and timeout from RequestConfig.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.config.RequestConfig;
import com.lordara.video.search.data.comm.WaGetRequest;

public class Recommend2Req extends WaGetRequest {


    /**
     * Both values go into Params unchanged, so a null category is passed on as it is.
     */
    public Recommend2Req(int id, String category) {
        setParamObject(new Params(id, category));
        setMaxRetry(RequestConfig.getMaxRetry());
        setTimeout(RequestConfig.getTimeout());
    }

    @Override
    protected String getApi() {
        return "v2/videoshelf/recommend2";
    }

    @Override
    protected String getSecondDomainName() {
        return "rec";
    }

    /**
     * Params carries the query values; its toString shows category in quotes and id without them.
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
