/*
 * Holds an eight-entry int table that getKeys hands out by reference, so every caller sees the
 * same array.
 */
package com.lordara.base.device;

public class KeyTableR {

    private static final int[] keys = new int[8];

    public static int[] getKeys() {
        return keys;
    }

}
