/*
 * A process-wide singleton over the private SharedPreferences file "SearchShare". The preferences
 * object is created lazily on the first getInstance through the holder class, which needs
 * MainApplication's context to be ready by then. The one-argument getters return "", false, 0 or
 * 0L for missing keys.
 */
package com.lordara.video.search.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordara.video.search.MainApplication;

/**
 * 封装 SharedPreferences
 */

public class SpHelper {

    /**
     * This field is static but is assigned only by the private constructor, so it is null until
     * getInstance has run once.
     */
    private static SharedPreferences mPreferences;

    private SpHelper() {
        mPreferences = MainApplication.getContext().getSharedPreferences("SearchShare", Context.MODE_PRIVATE);
    }

    public static SpHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The put, remove and clear methods use commit(), which writes to disk on the calling thread.
     * Only putInt returns whether the write succeeded.
     */
    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        // A missing key gives an empty string, not null.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public boolean putInt(String key, int value) {
        return mPreferences.edit().putInt(key, value).commit();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).commit();
    }

    public void clear() {
        mPreferences.edit().clear().commit();
    }

    /**
     * The JVM initializes this holder class once, on first access, so SpHelper is built lazily and
     * only once even if several threads call getInstance.
     */
    private static class InstanceHolder {
        static final SpHelper INSTANCE = new SpHelper();
    }

}
