/*
 * Simple banner holder of a type code, a name and a picture string. The two-argument constructor
 * leaves name null, and the no-argument constructor leaves every field at its default.
 */
package com.lordara.video.search.data.bean;

public class Banner {

    public int type;
    public String name;
    public String pic;

    public Banner() {
    }

    public Banner(int type, String pic) {
        this.type = type;
        this.pic = pic;
    }

    public Banner(int type, String name, String pic) {
        this.type = type;
        this.name = name;
        this.pic = pic;
    }

    @Override
    public String toString() {
        return "Banner{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }
}
