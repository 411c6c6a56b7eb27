/*
 * Builds the paged GET request for v2/videoshelf/playlist on the "v" domain. It turns an item
 * index into a page number and sends page and count through a private Params object.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class PlayListReq extends WaGetRequest {
    /**
     * The page size is used both to turn an index into a page and as the count sent with it.
     */
    private static final int COUNT = 16;

    public PlayListReq(int index) {
        // Integer division gives a zero-based page: index 35 gives 35 / 16 = 2, and indexes 0 to
        // 15 give page 0.
        int page = index / COUNT;
        setParamObject(new Params(page, COUNT));
    }

    @Override
    protected String getApi() {
        return "v2/videoshelf/playlist";
    }

    @Override
    protected String getSecondDomainName() {
        return "v";
    }

    private static class Params {
        private int page;
        private int count;

        public Params(int page, int count) {
            this.page = page;
            this.count = count;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "page=" + page +
                    ", count=" + count +
                    '}';
        }
    }

}
