/*
 * Carries the settings reply as a list of key/value string pairs. Its toString nests each Item's
 * own form.
 */
package com.lordara.video.search.data;

import java.util.List;

/**
 * Server-side settings as key/value pairs, stored by ParamsRequester under their keys.
 */
public class ParamsResp {
    /**
     * getList returns this field itself, with no copy and no null guard.
     */
    public List<Item> list;

    public List<Item> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "ParamsResp{" +
                "list=" + list +
                '}';
    }

    /**
     * One setting, where key and value are both strings, so any number or flag in value has to be
     * parsed by its reader.
     */
    public static class Item {
        public String key;
        public String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }
}
