package com.lordara.video.search.data.bean;

/**
 * One series in the calendar (zhuiju): the video, and the episodes begin to end that come out on
 * its date. itemType is local only (0 none, 1 in history, 2 collected), set by CatchActivity.
 */
public class TrackItem {
    private int id;
    private String name;
    private String thumb;
    private int typeid;
    private int begin;
    private int end;
    private int itemType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public int getTypeid() {
        return typeid;
    }

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public String toString() {
        return "TrackItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", thumb='" + thumb + '\'' +
                ", typeid=" + typeid +
                ", begin=" + begin +
                ", end=" + end +
                ", itemType=" + itemType +
                '}';
    }
}
