/*
 * Wraps one SharedPreferences file with typed getters that fall back to 0, false or an empty
 * string. Each setter opens an editor, puts one value and saves it through a single path.
 */
package com.lordara.base.device.sp;

import android.content.SharedPreferences;

/**
 * One SharedPreferences file. Missing values read as 0, false or "".
 */
public class SpStore {

    private final SharedPreferences sp;
    private final boolean commitNow;

    SpStore(SharedPreferences sp, boolean commitNow) {
        this.sp = sp;
        this.commitNow = commitNow;
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean putInt(String key, int value) {
        return save(sp.edit().putInt(key, value));
    }

    public void putString(String key, String value) {
        save(sp.edit().putString(key, value));
    }

    public void putBoolean(String key, boolean value) {
        save(sp.edit().putBoolean(key, value));
    }

    /**
     * commit reports whether the write reached disk, while apply queues it and this returns true
     * at once, so putInt's result means something only when commitNow is set.
     */
    private boolean save(SharedPreferences.Editor editor) {
        if (commitNow) {
            return editor.commit();
        }
        editor.apply();
        return true;
    }
}
