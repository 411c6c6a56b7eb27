/*
 * Reply holder with one public list of PopDialogItem, null until assigned, shown by toString.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.PopDialogItem;

import java.util.List;

public class PopDialogResp {
    // body json
    public List<PopDialogItem> list;

    @Override
    public String toString() {
        return "PopDialogResp{" +
                "list=" + list +
                '}';
    }
}
