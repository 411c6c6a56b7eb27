/*
 * Returns the fixed version string with a trailing ".00" removed, so "6.14.00" becomes "6.14".
 */
package com.lordara.video.search.utils;

/**
 * 版本工具类
 */
public class VersionUtils {

    /**
     * 获取版本名称
     */
    public static String getVersionName(){
        String versionName = "6.14.00";
        return versionName.endsWith(".00") ? versionName.substring(0,versionName.lastIndexOf(".00")) : versionName;
    }

}
