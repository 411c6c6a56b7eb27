/*
 * Plain holder of an actor's name and picture string; toString prints both.
 */
package com.lordara.video.search.data.bean;

public class Actor {

    public String name;
    public String pic;

    @Override
    public String toString() {
        return "Actor{" +
                "name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }
}
