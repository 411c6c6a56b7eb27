/*
 * Holds an actor search reply. It combines actor profile fields (URL, name, birthday, type, area
 * and introduction) with the list of SearchItem entries, the ints total and num, and a float
 * searchtime. It has only public fields and toString, and no other behaviour.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.SearchItem;

import java.util.List;

public class ActorSearchResp {
    public int total;
    public int num;
    public float searchtime;
    public String actorUrl;
    public String actorName;
    public String birthDay;
    public int actorType;
    public String area;
    public String intro;
    public List<SearchItem> list;

    @Override
    public String toString() {
        return "ActorSearchResp{" +
                "total=" + total +
                ", num=" + num +
                ", searchtime=" + searchtime +
                ", actorUrl='" + actorUrl + '\'' +
                ", actorName='" + actorName + '\'' +
                ", birthDay='" + birthDay + '\'' +
                ", actorType=" + actorType +
                ", area='" + area + '\'' +
                ", intro='" + intro + '\'' +
                ", list=" + list +
                '}';
    }
}
