/*
 * Wraps a list of VipCard entries behind a getter and setter that store and return the same list
 * reference; the list is null until set.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.VipCard;

import java.util.List;

public class VipCardsResp {
    private List<VipCard> list;

    public List<VipCard> getList() {
        return list;
    }

    public void setList(List<VipCard> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "VipCardsResp{" +
                "list=" + list +
                '}';
    }
}
