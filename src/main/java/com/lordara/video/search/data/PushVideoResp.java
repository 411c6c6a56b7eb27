/*
 * Reply holder whose MultiSrcVideo list sits behind a getter and setter; the setter keeps the
 * caller's list reference, so outside changes show through.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.MultiSrcVideo;

import java.util.List;

public class PushVideoResp {
    private List<MultiSrcVideo> list;

    public List<MultiSrcVideo> getList() {
        return list;
    }

    public void setList(List<MultiSrcVideo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "PushVideoResp{" +
                "list=" + list +
                '}';
    }
}
