/*
 * Reply holder for hot search with public fields that are assigned directly; toString prints
 * version, list and keyList.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.KeyList;
import com.lordara.video.search.data.bean.SearchItem;

import java.util.List;

/**
 * No field has a default value, so list and keyList stay null until assigned.
 */
public class HotSearchResp {
    // hot search 版本
    public int version;
    // hot search 列表
    public List<SearchItem> list;
    // key word类型列表
    public List<KeyList> keyList;

    @Override
    public String toString() {
        return "HotSearchResp{" +
                "version=" + version +
                ", list=" + list +
                ", keyList=" + keyList +
                '}';
    }
}
