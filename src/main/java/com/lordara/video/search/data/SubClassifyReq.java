/*
 * GET request for one page of a sub-category. The constructor takes the category id, page and
 * offset and adds a fixed count of 30 per page. It wraps all four in Params for the "vsub" second
 * domain name and the subclassify path.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class SubClassifyReq extends WaGetRequest {

    /**
     * @param id     分类id
     * @param page   数据页
     * @param offset 偏移
     */
    public SubClassifyReq(int id, int page, int offset) {
        // No range check is made, so zero or negative id, page or offset values are sent as given.
        setParamObject(new Params(30, id, page, offset));
    }

    @Override
    protected String getSecondDomainName() {
        return "vsub";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/subclassify";
    }

    private static class Params {
        //每页数量
        int count;
        //分类id
        int id;
        //页数
        int page;
        //偏移
        int offset;

        public Params(int count, int id, int page, int offset) {
            this.count = count;
            this.id = id;
            this.page = page;
            this.offset = offset;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "id=" + id +
                    ", page=" + page +
                    ", count=" + count +
                    ", offset=" + offset +
                    '}';
        }
    }
}
