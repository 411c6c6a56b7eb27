package com.lordara.video.search.database.model;

import com.lordara.video.search.data.bean.SearchItem;
import com.zalnotix.videobase.VideoInfo;

/**
 * One history record: the video watched and the source app that played it.
 */
public class VideoRecord {

    public SearchItem item;
    public VideoInfo app;

    public VideoRecord() {
    }

    public VideoRecord(SearchItem item, VideoInfo app) {
        this.item = item;
        this.app = app;
    }

    @Override
    public String toString() {
        return "VideoRecord{" +
                "item=" + item +
                ", app=" + app +
                '}';
    }
}
