package com.lordara.video.search.utils;

import android.text.TextUtils;

/**
 * Turns the numbers the server sends as strings (ids, prices, scores, settings) into numbers.
 * Null, empty or malformed text gives 0, so callers can apply their own default.
 */
public class PriceUtils {

    /**
     * "123" gives 123; " 7 " gives 7; "abc" or null gives 0.
     */
    public static int parseInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A video id sent as a string.
     */
    public static int parseId(String id) {
        return parseInt(id);
    }

    /**
     * "19.9" gives 19.9f; null or malformed gives 0.
     */
    public static float toFloat(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0f;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * A price in yuan sent as a string, e.g. "19.9".
     */
    public static float parsePrice(String price) {
        return toFloat(price);
    }
}
