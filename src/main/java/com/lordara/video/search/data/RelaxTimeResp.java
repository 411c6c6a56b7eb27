/*
 * Wraps a list of RelaxTime entries behind a getter and setter. The list is stored and returned as
 * the same reference, not copied, and is null until set.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.RelaxTime;

import java.util.List;

/**
 * 碎片化时间返回
 */

public class RelaxTimeResp {

    private List<RelaxTime> list;

    public List<RelaxTime> getList() {
        return list;
    }

    public void setList(List<RelaxTime> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "RelaxTimeResp{" +
                "list = " + list  +
                '}';
    }
}
