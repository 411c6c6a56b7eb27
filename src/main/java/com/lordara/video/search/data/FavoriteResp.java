package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.SearchItem;

import java.util.List;

/**
 * 收藏云同步的回复: the records the cloud holds after the sync, newest first.
 */
public class FavoriteResp {
    public List<SearchItem> list;

    public List<SearchItem> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "FavoriteResp{" +
                "list=" + list +
                '}';
    }
}
