/*
 * Holds a list of MultiSrcVideo entries; getList returns the stored list itself, or null until
 * setList is called.
 */
package com.lordara.video.search.data;

import java.util.List;

public class SlotRdResp {

    private List<MultiSrcVideo> list;

    public List<MultiSrcVideo> getList() {
        return list;
    }

    public void setList(List<MultiSrcVideo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "SlotRdResp{" +
                "list=" + list +
                '}';
    }
}
