package com.lordara.video.search.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks on phone numbers typed with the remote.
 */
public class PhoneUtils {

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * "13800138000" gives true; "12345" or null gives false.
     */
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }
}
