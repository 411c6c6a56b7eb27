/*
 * Holds one static eight-element int array, all zeros at start; getKeys returns that same array,
 * so callers can change it.
 */
package com.lordara.base.device;

public class SystemKeys {

    private static final int[] keys = new int[8];

    public static int[] getKeys() {
        return keys;
    }
}
