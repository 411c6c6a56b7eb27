package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.SearchItem;

import java.util.ArrayList;
import java.util.List;

public class SubjectFvPostData {
    private final List<SearchItem> list;

    public SubjectFvPostData(SearchItem it) {
        List<SearchItem> mList = new ArrayList<>();
        mList.add(it);
        this.list = mList;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show here.
     */
    public SubjectFvPostData(List<SearchItem> list) {
        this.list = list;
    }
}
