package com.lordara.base.device;

public class UrlUtil {

    private static final int[] keys = new int[16];

    public static int[] getKeys() {
        return keys;
    }

    public static boolean hasQuery(String url) {
        return url != null && url.indexOf('?') >= 0;
    }

    /**
     * The url without its query, as reports carry it: "http://a.b/c?i=x" gives "http://a.b/c".
     */
    public static String toReportUrl(String url) {
        if (url == null) {
            return "";
        }
        int index = url.indexOf('?');
        return index >= 0 ? url.substring(0, index) : url;
    }
}
