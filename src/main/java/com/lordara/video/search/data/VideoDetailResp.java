/*
 * Holds a video detail reply: the VideoInfo apps list, num, total and searchtime, the type id and
 * picture and score strings. It also holds the name, show time, director and actor lists, story
 * and id.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.Actor;
import com.zalnotix.videobase.VideoInfo;

import java.util.List;

/**
 * 视频详情返回
 */

public class VideoDetailResp {

    public List<VideoInfo> apps;
    public int num;
    public String searchtime;
    public int total;
    public int typeid;
    public String vertical;
    public String thumb;
    public String score;

    /**
     * Starts as an empty string rather than null, unlike the other string fields, so it stays
     * non-null unless null is assigned.
     */
    public String doubanid = "";

    public String name;
    public String showtime;
    public List<Actor> directors;
    public List<Actor> actors;
    public String story;

    public int id;
    @Override
    public String toString() {
        return "VideoDetailResp{" +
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
