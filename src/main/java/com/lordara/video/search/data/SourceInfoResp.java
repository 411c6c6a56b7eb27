/*
 * Plain data holder for a search detail response, with public fields and a toString that prints
 * every field. The typeid codes listed on that field tell what kind of item the response
 * describes, such as a video group, album or person, and num chooses large or small poster
 * display.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.Actor;
import com.zalnotix.videobase.VideoInfo;

import java.util.List;

/**
 * 详内容的数据格式
 */

public class SourceInfoResp {
    public List<VideoInfo> apps;
    // 显示类型 0: 大海报  1 小海报
    public int num;
    public String searchtime;
    //返回的条数
    public int total;
    // 1.视频组，
    // 2，专辑属组，
    // 3.专辑详情，
    // 4 站内合集(大专题）,
    // 5 站内合集(小专题)
    // 6 影人
    // 7 站内专题(小专题)
    public int typeid;
    // V竖版或者P横版
    public String vertical;
    // 图片ID
    public String thumb;
    public String score;
    /**
     * The only field with an initializer, so it is non-null even when never assigned, unlike the
     * other String fields.
     */
    public String doubanid="";
    // 视频名称
    public String name;
    // 发行时间
    public String showtime;
    // 导演
    public List<Actor> directors;
    // 演员
    public List<Actor> actors;
    // 介绍
    public String story;


    @Override
    public String toString() {
        // String fields print wrapped in single quotes, while lists and numbers print bare; unset
        // fields print as null.
        return "SourceInfoResp{" +
                "apps=" + apps +
                ", num=" + num +
                ", searchtime='" + searchtime + '\'' +
                ", total=" + total +
                ", typeid=" + typeid +
                ", vertical='" + vertical + '\'' +
                ", thumb='" + thumb + '\'' +
                ", score='" + score + '\'' +
                ", doubanid='" + doubanid + '\'' +
                ", name='" + name + '\'' +
                ", showtime='" + showtime + '\'' +
                ", directors=" + directors +
                ", actors=" + actors +
                ", story='" + story + '\'' +
                '}';
    }
}
