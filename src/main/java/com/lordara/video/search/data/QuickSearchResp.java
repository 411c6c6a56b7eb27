/*
 * Holds a quick-search result: total and num counts, searchtime, the SearchItem hits and the
 * SearchTypeItem entries. All fields are public and stay 0 or null until set.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.bean.SearchTypeItem;

import java.util.List;

/**
 * 快速搜索返回
 */

public class QuickSearchResp {

    public int total;
    public int num;
    public float searchtime;
    public List<SearchItem> list;
    public List<SearchTypeItem> types;

    @Override
    public String toString() {
        return "QuickSearchResp{" +
                "total=" + total +
                ", num=" + num +
                ", searchtime=" + searchtime +
                ", list=" + list +
                ", types=" + types +
                '}';
    }
}
