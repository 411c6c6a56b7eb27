/*
 * Holds a list of HolidayPic entries, with a toString that prints the list.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.HolidayPic;

import java.util.List;

public class HolidayPicResp {
    public List<HolidayPic> list;

    @Override
    public String toString() {
        return "HolidayPicResp{" +
                "list=" + list +
                '}';
    }
}
