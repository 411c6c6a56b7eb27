/*
 * Groups a list of MultiSrcVideo items under a type name in a plain holder with no Parcel support.
 */
package com.lordara.video.search.data.bean;

import java.util.List;

public class HotScreen {
    public String typename;
    public List<MultiSrcVideo> items;

    @Override
    public String toString() {
        return "HotScreen{" +
                "typename='" + typename + '\'' +
                ", items=" + items +
                '}';
    }
}
