/*
 * Reply holder with one public list of SearchItem, null until assigned, printed by toString.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.SearchItem;

import java.util.List;

public class LuckyResp {

    public List<SearchItem> list;

    @Override
    public String toString() {
        return "LuckyResp{" +
                "list=" + list +
                '}';
    }
}
