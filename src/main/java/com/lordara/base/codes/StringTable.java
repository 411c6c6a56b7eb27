/*
 * Forwards an integer key to KeyStringUtils.getString and returns its string.
 */
package com.lordara.base.codes;

import com.lordara.base.device.KeyStringUtils;

public class StringTable {

    public static String lookup(int key) {
        return KeyStringUtils.getString(key);
    }
}
