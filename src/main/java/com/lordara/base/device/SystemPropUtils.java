package com.lordara.base.device;

import java.lang.reflect.Method;

/**
 * Reads and writes android.os.SystemProperties through reflection (the class is hidden from apps).
 * Where it can't be reached, get gives the default and setProperty does nothing.
 */
public class SystemPropUtils {

    private static final int[] keys = new int[16];

    public static int[] getKeys() {
        return keys;
    }

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String defValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            String value = (String) method.invoke(null, key, defValue);
            return value == null || value.length() == 0 ? defValue : value;
        } catch (Throwable e) {
            return defValue;
        }
    }

    public static void setProperty(String key, String value) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("set", String.class, String.class);
            method.invoke(null, key, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
