/*
 * Holds a sale entry with a type, a name and a picture string, with a toString for logging.
 */
package com.lordara.video.search.data.bean;

public class VipCardSale {

    public int type;
    public String name;
    public String pic;

    @Override
    public String toString() {
        return "VipCardSale{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }
}
