/*
 * Plain holder for one dictionary entry parsed by DictUtils: group, key, value and an alias that
 * is an empty string when not given.
 */
package com.lordara.video.search.base.dict;

/**
 * 功能：缓存字典项
 */

public class DictItem {
    public String group;
    public String key;
    public String value;
    public String alias; //别名

    public DictItem(String group, String key, String value) {
        this(group, key, value, "");
    }

    public DictItem(String group, String key, String value, String alias) {
        this.group = group;
        this.key = key;
        this.value = value;
        this.alias = alias;
    }
}
