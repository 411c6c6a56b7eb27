package com.lordara.video.search.data.bean;

/**
 * One layout that can be previewed (headpre, layoutprev): its id, which loads the layout, and the
 * name and time shown in the preview list.
 */
public class PrevItem {
    private int id;
    private String name;
    private String time;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "PrevItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
