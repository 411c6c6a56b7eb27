package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.SubItem;

import java.util.List;

/**
 * One channel of the channel bar (sublist): its title, its type and typeid, and its
 * sub-channels.
 */
public class SubListItem {
    public String title;
    public int type;
    public int typeid;
    public List<SubItem> items;

    @Override
    public String toString() {
        return "SubListItem{" +
                "title='" + title + '\'' +
                ", type=" + type +
                ", typeid=" + typeid +
                ", items=" + items +
                '}';
    }
}
