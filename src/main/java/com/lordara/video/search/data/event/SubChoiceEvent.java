/*
 * Groups area, tag and year FilterTagItem values and prints them in toString.
 */
package com.lordara.video.search.data.event;

import com.lordara.video.search.data.bean.FilterTagItem;

/**
 * 专题 分类Event
 *
 */

public class SubChoiceEvent {

    public FilterTagItem area;

    public FilterTagItem tag;

    public FilterTagItem year;

    public SubChoiceEvent(FilterTagItem area, FilterTagItem tag, FilterTagItem year) {
        this.area = area;
        this.tag = tag;
        this.year = year;
    }

    /**
     * Each item prints through its own toString; a null item shows as, for example, "area=null".
     */
    @Override
    public String toString() {
        return "SubChoiceEvent{" +
                "area=" + area +
                ", tag=" + tag +
                ", year=" + year +
                '}';
    }
}
