/*
 * Holds one recommended video: its source app, id, descriptive fields, type list, thumbnail,
 * source code, pictures, an optional corner badge and an importance flag. It is Serializable, so
 * Java serialization succeeds only if the app object and every other non-null field value are
 * serializable too. getVideoInfo formats these fields into a multi-line debug text.
 */
package com.lordara.video.search.data.bean;

import com.lordara.video.search.base.dict.DictUtils;
import com.zalnotix.videobase.VideoInfo;

import java.io.Serializable;
import java.util.List;

public class Recommend implements Serializable {
    public VideoInfo app; // 视频源应用
    public String id = ""; // 视频id
    public String desc = ""; // 视频描述
    public String name = ""; // 视频名字
    public String years; // 年代
    public String area; // 地区
    public String category; // 分类
    public List<String> type; // 类型
    public String thumb = ""; // 图标
    public int src = 0; // 来源
    public int typeid; // 视频类型
    public List<String> pictures; //视频图片
    public Title title;//角标
    public boolean important;

    /**
     * Corner badge: a picture plus its size and position. It is serializable on its own so it can
     * travel inside Recommend.
     */
    public static class Title implements Serializable {
        public String picture;
        public int width;
        public int height;
        public int x;
        public int y;
    }

    /**
     * Joins the fields into labelled lines. src is turned into text by looking up its string form
     * in the "dictUdpSrc" dictionary, so src 0 looks up key "0". This throws if type or app is
     * null; years, area and category print "null" instead.
     */
    public String getVideoInfo() {
        String info = "视频名称：" + name +
                "\n视频ID：" + id +
                "\n年代：" + years +
                "\n地区：" + area +
                "\n分类：" + category +
                "\n类型：" + type.toString() +
                "\n推荐类型：" + DictUtils.getValueByKey("dictUdpSrc", String.valueOf(src)) +
                "\n视频源：" + app.name +
                "\nimportant：" + important;
        return info;
    }

}
