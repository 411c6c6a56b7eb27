/*
 * Groups area, tag and year FilterTagItem values with an isSuccess flag; the constructor stores
 * each as given, null included.
 */
package com.lordara.video.search.data.event;

import com.lordara.video.search.data.bean.FilterTagItem;

public class FilterResultEvent {

    public FilterTagItem area;

    public FilterTagItem tag;

    public FilterTagItem year;

    public boolean isSuccess;

    public FilterResultEvent(FilterTagItem area, FilterTagItem tag, FilterTagItem year, boolean isSuccess) {
        this.area = area;
        this.tag = tag;
        this.year = year;
        this.isSuccess = isSuccess;
    }
}
