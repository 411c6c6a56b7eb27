/*
 * Looks up resource ids by name and type in the app's own package at runtime.
 */
package com.lordara.video.search.utils;

import android.content.Context;

import com.lordara.video.search.MainApplication;

public class ResourceUtil {

    public static int getDrawableId(String key) {
        return getResourceId("drawable", key);
    }

    public static int getResourceId(String type, String key) {
        Context context = MainApplication.getContext();
        String packageName = context.getPackageName();//得到包名
        // getIdentifier returns 0 when no resource matches, so callers get 0 for an unknown key.
        return context.getResources().getIdentifier(key, type, packageName);
    }

}
