/*
 * Wraps SearchItem entries for a history request. The single-item constructor builds a new
 * one-element list, while the list constructor keeps the caller's list as given.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史数据request 构造
 * Classname: HistoryPostData
 */
public class HistoryPostData {
    public HistoryPostData(List<SearchItem> list) {
        this.list = list;
    }

    public HistoryPostData(SearchItem item) {
        List<SearchItem> list = new ArrayList<>();
        list.add(item);
        this.list = list;
    }

    private List<SearchItem> list;
}
