/*
 * Holds four lists of key/value PfcItem pairs, each starting as an empty ArrayList, so a new
 * instance has no null list until a field is reassigned.
 */
package com.lordara.video.search.data;

import java.util.ArrayList;
import java.util.List;

public class PreferenceResp {

    //title: 分类
    public List<PfcItem> category = new ArrayList<>();
    public List<PfcItem> types = new ArrayList<>();
    public List<PfcItem> areas = new ArrayList<>();
    public List<PfcItem> years = new ArrayList<>();

    public static class PfcItem{
        public String key;
        public String value;

        public PfcItem(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }



}
