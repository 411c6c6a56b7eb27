/*
 * Search GET request whose Params class is public: callers fill it in and pass it to the
 * constructor, which sets it as the parameter object unchanged.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class QuickSearch2Req extends WaGetRequest {

    public QuickSearch2Req(QuickSearch2Req.Params params) {
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/quicksearch2";
    }

    @Override
    protected String getSecondDomainName() {
        return "vsearch";
    }

    public static class Params {

        // 页面条数
        public int count;
        // 页码
        public int page;
        // 关键字
        public String kw;
        // 搜索类型
        public int kwtype;
        //分类
        public int category;
        // 搜索条件参数
        public String categoryName;
        public String actor = ""; // 演员
        public String director = ""; //导演
        public String year = ""; // 年份
        /**
         * Year range bounds, kept apart from the single year filter above.
         */
        public String startyear = "";
        public String endyear = "";
        public String tag = ""; //类型
        public String region = ""; // 地区
        public String language = "";

        /**
         * Only count is set here; page, kwtype and category start at 0, kw and categoryName at
         * null, and the filter strings at empty text, so new Params(20) leaves page at 0 until
         * assigned.
         */
        public Params(int count) {
            this.count = count;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "count=" + count +
                    ", page=" + page +
                    ", kw='" + kw + '\'' +
                    ", kwtype=" + kwtype +
                    ", category=" + category +
                    ", year='" + year + '\'' +
                    ", startyear='" + startyear + '\'' +
                    ", endyear='" + endyear + '\'' +
                    ", tag='" + tag + '\'' +
                    ", region='" + region + '\'' +
                    '}';
        }
    }
}
