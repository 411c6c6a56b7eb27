/*
 * Groups MultiSrcVideo items under a type name for the now-showing list; toString prints the name
 * and the whole list.
 */
package com.lordara.video.search.data;

import java.util.List;

/**
 * 热映影片
 * Classname: HotScreen
 */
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
