/*
 * Two lookups. toLocalPlatformId maps incoming ids 12, 6, 21 and 11 to local ids 1 to 4 and
 * returns -1 for any other id. getPlatformName maps local ids 1 to 4 to fixed display names and
 * returns an empty string for anything else, including -1.
 */
package com.lordara.video.search.utils;

public class VideoSourceUtils {

    public static int toLocalPlatformId(int platformId) {
        int platform = -1;
        if (platformId == 12) {
            platform = 1;
        } else if (platformId == 6) {
            platform = 2;
        } else if (platformId == 21) {
            platform = 3;
        } else if (platformId == 11) {
            platform = 4;
        }
        return platform;
    }

    public static String getPlatformName(int platform) {
        String platformName = "";
        if (platform == 1) {
            platformName = "腾讯";
        } else if (platform == 2) {
            platformName = "爱奇艺";
        } else if (platform == 3) {
            platformName = "南瓜电影";
        } else if (platform == 4) {
            platformName = "优酷";
        }
        return platformName;
    }
}
