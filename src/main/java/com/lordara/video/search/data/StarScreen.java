/*
 * Holds one screen, an int id, a name and its Slot list, which toString prints through
 * Slot.toString.
 */
package com.lordara.video.search.data;

import java.util.List;

public class StarScreen {
    public int id;
    public String name;
    public List<Slot> slots;

    @Override
    public String toString() {
        return "StarScreen{" +
                "id=" + id +
                ", name=" + name +
                ", slots=" + slots +
                '}';
    }
}
