/*
 * Holds a filtered video page: an int total and a list of MultiSrcVideo entries, with a toString
 * that prints both.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.MultiSrcVideo;

import java.util.List;

public class FilterVideoResp {
    public int total;
    public List<MultiSrcVideo> list;

    @Override
    public String toString() {
        return "FilterVideoResp{" +
                "total=" + total +
                ", list=" + list +
                '}';
    }
}
