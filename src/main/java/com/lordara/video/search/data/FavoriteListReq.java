/*
 * GET request for the favorites list at v2/videoshelf/favorlist on the "v" second-level domain,
 * paged with a fixed count of 16 per page.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

/**
 * 获取收藏列表
 */
public class FavoriteListReq extends WaGetRequest {
    private static final int COUNT = 16;

    public FavoriteListReq(int offset) {
        // Integer division turns an item offset into a zero-based page. Offsets 0 to 15 give page
        // 0 and offset 32 gives page 2; offset 20 gives page 1, so an offset that is not a
        // multiple of 16 rounds down.
        int page = offset / COUNT;
        Params par = new Params(page, COUNT);
        setParamObject(par);
    }

    @Override
    protected String getApi() {
        return "v2/videoshelf/favorlist";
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
