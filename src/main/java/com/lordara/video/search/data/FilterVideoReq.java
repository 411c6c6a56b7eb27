/*
 * Builds a GET request for v3/videodsk/filtervideo, with vsub as its second domain name, asking
 * for one page of videos that match a chosen area, tag and year. Params carries lists, so the
 * constructor turns each single FilterTagItem into a one-element list. It also fixes the page size
 * at 30.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.FilterTagItem;
import com.lordara.video.search.data.comm.WaGetRequest;

import java.util.ArrayList;
import java.util.List;

public class FilterVideoReq extends WaGetRequest {
    public FilterVideoReq(int type, int page, FilterTagItem area, FilterTagItem tag, FilterTagItem year) {
        // ArrayList accepts null, so a null area, tag or year still gives a list of size one that
        // holds null, not an empty list.
        List<FilterTagItem> areas = new ArrayList<>();
        areas.add(area);
        List<FilterTagItem> tags = new ArrayList<>();
        tags.add(tag);
        List<FilterTagItem> years = new ArrayList<>();
        years.add(year);

        // The arguments follow the Params order: count 30, page, type, then the area, tag and year
        // lists.
        Params params = new Params(30, page, type, areas, tags, years);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/filtervideo";
    }

    @Override
    protected String getSecondDomainName() {
        return "vsub";
    }

    private static class Params {
        private int count;
        private int page;
        private int type;
        private List<FilterTagItem> areas;//地区
        private List<FilterTagItem> tags;//类型
        private List<FilterTagItem> years;//年份

        public Params(int count, int page, int type, List<FilterTagItem> areas, List<FilterTagItem> tags, List<FilterTagItem> years) {
            this.count = count;
            this.page = page;
            this.type = type;
            this.areas = areas;
            this.tags = tags;
            this.years = years;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "count=" + count +
                    ", page=" + page +
                    ", type=" + type +
                    ", areas=" + areas +
                    ", tags=" + tags +
                    ", years=" + years +
                    '}';
        }
    }
}
