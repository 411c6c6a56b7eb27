/*
 * Response holder for the layout preview request, with an int time and a list of PrevItem entries.
 * Both have getters and setters and are printed by toString.
 */
package com.lordara.video.search.data;

import java.util.List;

import com.lordara.video.search.data.bean.PrevItem;

/**
 * 布局预览 resp
 * Classname: LayoutPrevResp
 */
public class LayoutPrevResp {
    private int time;
    private List<PrevItem> list;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public List<PrevItem> getList() {
        return list;
    }

    public void setList(List<PrevItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "LayoutPrevResp{" +
                "time=" + time +
                ", list=" + list +
                '}';
    }
}
