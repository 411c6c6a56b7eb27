/*
 * Loads string-array dictionaries from app resources into a static in-memory cache and answers
 * lookups by group and key or by group and alias. Both lookups load the cache on first use, scan
 * the group's items in resource order and return the first match's value, or an empty string when
 * the group or entry is absent.
 */
package com.lordara.video.search.base.dict;

import android.content.Context;
import android.content.res.Resources;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：字典工具
 */

public class DictUtils {
    private static Map<String, List<DictItem>> dictCache = new HashMap<>();

    //读取资源文件常量
    public static void loadDicts(Context context) {
        Resources resource = context.getResources();
        //获取所有字典分组
        String[] groups = resource.getStringArray(R.array.dict_groups);
        for (String group : groups) {
            List<DictItem> dictItems = new ArrayList<>();
            // Each listed group name is also the name of an array resource; a group without such a
            // resource is skipped and never cached.
            int resId = ResourceUtil.getResourceId("array", group);
            //数组元数据格式："key#value#alias","key#value" ,其中alias是别名，可不设
            if (resId > 0) {
                String[] dictValues = resource.getStringArray(resId);
                for (String dictValue : dictValues) {
                    // String.split drops trailing empty parts, so "a#b#" becomes two parts and
                    // yields key a, value b, alias ""; entries with one part, or with four or
                    // more, are skipped.
                    String[] values = dictValue.split("#");
                    if (values.length < 2) continue;
                    if (values.length == 2) {
                        dictItems.add(new DictItem(group, values[0], values[1]));
                    } else if (values.length == 3) {
                        dictItems.add(new DictItem(group, values[0], values[1], values[2]));
                    }

                }
                // Loading again replaces a group's list, so repeated calls do not duplicate items.
                dictCache.put(group, dictItems);
            }
        }
    }

    public static String getValueByKey(String group, String key) {
        // If no group loads, the cache stays empty and each lookup reads the resources again.
        if (dictCache.isEmpty()) {
            loadDicts(MainApplication.getContext());
        }

        List<DictItem> dictItems = dictCache.get(group);
        if (dictItems != null) {
            for (DictItem item : dictItems) {
                if (item.key.equals(key)) {
                    return item.value;
                }
            }
        }
        return "";
    }

    public static String getValueByAlias(String group, String alias) {
        if (dictCache.isEmpty()) {
            loadDicts(MainApplication.getContext());
        }

        List<DictItem> dictItems = dictCache.get(group);
        if (dictItems != null) {
            for (DictItem item : dictItems) {
                // Two-part entries carry alias "", so an empty alias matches the first of them.
                if (item.alias.equals(alias)) {
                    return item.value;
                }
            }
        }
        return "";
    }
}
