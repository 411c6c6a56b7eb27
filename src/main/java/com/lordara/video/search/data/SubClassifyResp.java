/*
 * Holds one page of sub-category results: total, an offset value and the list of MultiSrcVideo
 * items, all printed by toString.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.MultiSrcVideo;

import java.util.List;

public class SubClassifyResp {
    public int total;
    public int offset;
    public List<MultiSrcVideo> list;

    @Override
    public String toString() {
        return "SubClassifyResp{" +
                "total=" + total +
                ", offset=" + offset +
                ", list=" + list +
                '}';
    }
}
