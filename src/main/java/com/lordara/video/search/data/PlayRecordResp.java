package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.SearchItem;

import java.util.List;

/**
 * 播放记录云同步的回复: the records the cloud holds after the sync, newest first.
 */
public class PlayRecordResp {
    public List<SearchItem> list;

    public List<SearchItem> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "PlayRecordResp{" +
                "list=" + list +
                '}';
    }
}
