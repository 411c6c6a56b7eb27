/*
 * Holds one page of the actor ranking: an int total alongside the list of Actor entries, with a
 * toString that prints both.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.Actor;

import java.util.List;

public class ActorRankResp {
    public int total;
    public List<Actor> list;

    @Override
    public String toString() {
        return "ActorRankResp{" +
                "total=" + total +
                ", list=" + list +
                '}';
    }
}
