/*
 * Plain holder pairing a layout slot id with its weight, both ints, and toString prints the pair.
 */
package com.lordara.video.search.data;

/**
 * Weight of one layout slot (layoutweight).
 */
public class LayoutWeight {
    public int id;
    public int weight;

    @Override
    public String toString() {
        return "LayoutWeight{" +
                "id=" + id +
                ", weight=" + weight +
                '}';
    }
}
