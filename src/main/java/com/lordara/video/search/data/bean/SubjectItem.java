/*
 * Data holder for an item in a subject list, carrying an app id, skip id, minimum version and
 * video details plus title, desc, bg and score strings. Only some fields have getters.
 */
package com.lordara.video.search.data.bean;

public class SubjectItem {

    public int appid;
    public String skipid;
    public int minVersion;
    public int videoid;
    public String videoname;
    public String thumb;
    public int typeid;
    public String title;
    public String desc;
    public String bg;
    public String score;

    /**
     * Getters exist for appid through typeid; title, desc, bg and score are reachable only through
     * the public fields.
     */
    public int getAppid() {
        return appid;
    }

    public String getSkipid() {
        return skipid;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public int getVideoid() {
        return videoid;
    }

    public String getVideoname() {
        return videoname;
    }

    public String getThumb() {
        return thumb;
    }

    public int getTypeid() {
        return typeid;
    }

    @Override
    public String toString() {
        return "SubjectItem{" +
                "appid=" + appid +
                ", skipid='" + skipid + '\'' +
                ", minVersion=" + minVersion +
                ", videoid=" + videoid +
                ", videoname='" + videoname + '\'' +
                ", thumb='" + thumb + '\'' +
                ", typeid=" + typeid +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", bg='" + bg + '\'' +
                ", score='" + score + '\'' +
                '}';
    }
}
