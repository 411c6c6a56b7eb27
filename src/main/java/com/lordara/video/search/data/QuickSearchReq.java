/*
 * Builds the quick-search GET request. The constructor packs keyword, type, category name and page
 * into a Params object with a fixed page size of 32. The two overrides give the base request class
 * the second domain name and the API path.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

/**
 * 快速搜索
 */

public class QuickSearchReq extends WaGetRequest {

    /**
     * QuickSearchReq :
     *
     * @param kw      搜索的关键词
     * @param type    指定搜索类型
     * @param catName 指定分类
     * @param page    页数
     */
    public QuickSearchReq(String kw, int type, String catName, int page) {
        // A type of Integer.MAX_VALUE is replaced by 0 before sending; every other value,
        // negatives included, passes through unchanged.
        if (type == Integer.MAX_VALUE) {
            type = 0;
        }
        // count is fixed at 32 per page, and kw and catName are stored as given, null included.
        setParamObject(new Params(32, page, kw, type, catName));
    }

    @Override
    protected String getSecondDomainName() {
        return "vsearch";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/quicksearch";
    }

    private class Params {
        public int count;
        public int page;
        public String kw;
        public int type;
        public String catname;

        public Params(int count, int page, String kw, int type, String catname) {
            this.count = count;
            this.page = page;
            this.kw = kw;
            this.type = type;
            this.catname = catname;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "count='" + count + '\'' +
                    ", page=" + page +
                    ", kw='" + kw + '\'' +
                    ", type=" + type +
                    ", catname='" + catname + '\'' +
                    '}';
        }
    }
}
