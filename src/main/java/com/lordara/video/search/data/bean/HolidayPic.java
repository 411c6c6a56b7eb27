/*
 * Pairs a picture string with a description in a plain holder with no Parcel support, only a
 * readable toString.
 */
package com.lordara.video.search.data.bean;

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
