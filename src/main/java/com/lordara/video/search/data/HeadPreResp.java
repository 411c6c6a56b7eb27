/*
 * Holds a list of PrevItem entries; toString prints the list.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.PrevItem;

import java.util.List;

public class HeadPreResp {
    public List<PrevItem> list;

    @Override
    public String toString() {
        return "LayoutPrevResp{" +
                "list=" + list +
                '}';
    }
}
