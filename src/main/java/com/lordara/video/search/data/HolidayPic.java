/*
 * Plain holder for a holiday picture value and its description, both printed by toString.
 */
package com.lordara.video.search.data;

/**
 * 节日电影
 * Classname: HolidayPic
 */
public class HolidayPic {

    public String pic;
    public String desc;

    @Override
    public String toString() {
        return "HolidayPic{" +
                "pic='" + pic + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
