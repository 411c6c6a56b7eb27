/*
 * Holds the winner-list reply: a version number and a list of Winner entries, both printed by
 * toString.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.Winner;

import java.util.List;

public class WinnerListResp  {

    public int version;
    public List<Winner> list;

    @Override
    public String toString() {
        return "WinnerListResp{" +
                "version=" + version +
                ", list=" + list +
                '}';
    }
}
