/*
 * Data holder for one video in a subject list: app id, skip id, minimum version, video id, name,
 * thumb, type id and a selection flag. Only isSelected and typeid can be changed through methods.
 */
package com.lordara.video.search.data;

public class SubjectItem {
    private int appid;
    private String skipid;
    private int minVersion;
    private int videoid;
    private String videoname;
    private String thumb;
    /**
     * Starts false and changes only through setSelected; toString leaves this flag out.
     */
    private boolean isSelected = false;
    private int typeid;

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

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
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
                '}';
    }
}
