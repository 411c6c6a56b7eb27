/*
 * Plain holder for an actor's name and picture value, with a toString that prints both.
 */
package com.lordara.video.search.data;

/**
 * 演员类
 * Classname: Actor
 */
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
