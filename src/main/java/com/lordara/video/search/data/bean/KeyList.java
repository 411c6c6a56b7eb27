/*
 * Wraps a list of key strings, with only a toString added.
 */
package com.lordara.video.search.data.bean;

import java.util.List;

public class KeyList {
    public List<String> keys;

    @Override
    public String toString() {
        return "KeyList{" +
                "keys=" + keys +
                '}';
    }
}
