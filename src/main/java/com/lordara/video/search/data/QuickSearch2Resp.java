/*
 * Search reply with total and num counts, a float searchtime, a list of SearchItem results and a
 * list of SearchTypeItem, all public and zero or null until assigned; toString prints each.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.bean.SearchTypeItem;

import java.util.List;

public class QuickSearch2Resp {

    public int total;
    public int num;
    public float searchtime;
    public List<SearchItem> list;
    public List<SearchTypeItem> types;

    @Override
    public String toString() {
        return "QuickSearch2Resp{" +
                "total=" + total +
                ", num=" + num +
                ", searchtime=" + searchtime +
                ", list=" + list +
                ", types=" + types +
                '}';
    }
}
