/*
 * A plain holder that pairs a numeric type with a picture string, printable through toString.
 */
package com.lordara.video.search.data;

public class VipCardSale {

    public int type;
    public String pic;

    @Override
    public String toString() {
        return "VipCardSale{" +
                "type=" + type +
                ", pic='" + pic + '\'' +
                '}';
    }
}
