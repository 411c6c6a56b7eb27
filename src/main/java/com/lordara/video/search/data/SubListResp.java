/*
 * Holds the sublist reply as a list of SubListItem entries, null until set.
 */
package com.lordara.video.search.data;

import java.util.List;

public class SubListResp {
    public List<SubListItem> list;

    @Override
    public String toString() {
        return "SubListResp{" +
                "list=" + list +
                '}';
    }
}
