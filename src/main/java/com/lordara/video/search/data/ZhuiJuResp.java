/*
 * Holds the zhuiju reply: an update value, a version and a list of DateItems, each reached through
 * a getter and setter pair.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.DateItems;

import java.util.List;

public class ZhuiJuResp {

    private int update;
    private int version;
    private List<DateItems> list;

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public List<DateItems> getList() {
        return list;
    }

    public void setList(List<DateItems> list) {
        this.list = list;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // The update field is printed under the label translationUpdate, so search logs for that
        // text rather than for "update".
        return "ZhuiJuResp{" +
                "translationUpdate=" + update +
                ", version=" + version +
                ", list=" + list +
                '}';
    }
}
