/*
 * Serializable recommendation entry with display fields, a VideoInfo source, pictures and an
 * optional Title rectangle; getVideoInfo formats these as multi-line labelled text.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.base.dict.DictUtils;
import com.zalnotix.videobase.VideoInfo;

import java.io.Serializable;
import java.util.List;

public class Recommend implements Serializable {
    /**
     * id, desc, name and thumb default to "", so unset ones print as empty text; years, area and
     * category default to null.
     */
    public String id = "";
    public String desc = "";
    public String name = "";
    public String thumb = "";
    public String years;
    public String area;
    public String category;
    public List<String> type;
    public VideoInfo app;
    public int typeid;

    public List<String> pictures;
    public int src = 0;
    public boolean important; //是否重点推荐

    public Title title;

    public static class Title implements Serializable {
        public int x;
        public int y;
        public int width;
        public int height;
        public String picture;
    }

    /**
     * Requires non-null type and app, since it calls type.toString() and reads app.name. src is
     * looked up in DictUtils under "dictUdpSrc" by its decimal string, so src 0 is looked up as
     * "0".
     */
    public String getVideoInfo() {
        String builder = "视频名称：" + name + "\n" +
                "视频ID：" + id + "\n" +
                "年代：" + years + "\n" +
                "地区：" + area + "\n" +
                "分类：" + category + "\n" +
                "类型：" + type.toString() + "\n" +
                "推荐类型：" + DictUtils.getValueByKey("dictUdpSrc", String.valueOf(src)) + "\n" +
                "视频源：" + app.name + "\n" +
                "important：" + important;
        return builder;

    }
}
