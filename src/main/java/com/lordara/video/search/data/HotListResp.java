/*
 * Plain holder for a hot-list reply: a version number plus a list of HotScreen entries, exposed
 * through a getter and setter each, with toString printing both for logging.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.HotScreen;

import java.util.List;

public class HotListResp {
    private int version;

    private List<HotScreen> list;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<HotScreen> getList() {
        return list;
    }

    public void setList(List<HotScreen> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "HotListResp{" +
                "version=" + version +
                ", list=" + list +
                '}';
    }
}
