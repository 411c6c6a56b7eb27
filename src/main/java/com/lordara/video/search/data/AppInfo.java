/*
 * Serializable holder for one app entry with id, name, skipid, icon and a pay flag; its toString
 * prints every field except icon.
 */
package com.lordara.video.search.data;

import java.io.Serializable;

public class AppInfo implements Serializable {
    public int id;
    public String name;
    public String skipid;
    public String icon;
    public boolean pay;

    @Override
    public String toString() {
        return "AppInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", skipid='" + skipid + '\'' +
                ", pay=" + pay +
                '}';
    }
}
