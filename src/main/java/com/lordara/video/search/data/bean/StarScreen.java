/*
 * Holds a named screen with an id and a list of ChildStarSlot entries, with a toString for
 * logging.
 */
package com.lordara.video.search.data.bean;

import java.util.List;

public class StarScreen {

    public int id;
    public String name;
    public List<ChildStarSlot> slots;

    @Override
    public String toString() {
        return "StarScreen{" +
                "id=" + id +
                ", name=" + name +
                ", slots=" + slots +
                '}';
    }
}
