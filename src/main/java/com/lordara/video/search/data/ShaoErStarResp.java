/*
 * Holds the reply for ShaoErStarReq: a version, a bg string and a list of StarScreen entries, all
 * printed by toString.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.StarScreen;

import java.util.List;

/**
 * 少儿明星返回
 */

public class ShaoErStarResp {
    public int version;
    public String bg;
    public List<StarScreen> list;

    @Override
    public String toString() {
        return "ShaoErStarResp{" +
            "version=" + version +
            ", bg='" + bg + '\'' +
            ", list=" + list +
            '}';
    }
}
