/*
 * Response with a version number and a list of LayoutWeight entries, both public and printed by
 * toString.
 */
package com.lordara.video.search.data;

import java.util.List;

/**
 * 权重接口
 * Classname: LayoutWeightResp
 */
public class LayoutWeightResp {
    public int version;
    public List<LayoutWeight> list;

    @Override
    public String toString() {
        return "LayoutWeightResp{" +
                "version=" + version +
                ", list=" + list +
                '}';
    }
}
