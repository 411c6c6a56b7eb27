/*
 * Holds one shared registry of key patterns, indexed by each pattern's getKey value, and forwards
 * key presses to them. onKeyClick turns D-pad arrows into the digits 1–4, reduces the key code to
 * its name without the prefix, and passes that string to every registered pattern. matchPattern
 * fires onMatch only on patterns whose key equals the given string.
 */
package com.lordara.base.keypattern;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;

public enum KeyPatternManager {

    INSTANCE;

    private static final String KEYCODE_PREFIX = "KEYCODE_";
    private final ArrayMap<String, KeyPattern> mKeyPatterns = new ArrayMap<>(3);

    public void register(KeyPattern... patterns) {
        for (KeyPattern pattern : patterns) {
            // A later pattern with the same key replaces the earlier one.
            mKeyPatterns.put(pattern.getKey(), pattern);
        }
    }

    public void unregister(KeyPattern... patterns) {
        for (KeyPattern pattern : patterns) mKeyPatterns.remove(pattern.getKey());
    }

    public void onKeyClick(Activity activity, int keyCode) {
        if (mKeyPatterns.isEmpty()) return;
        // Direction keys are treated as the digit keys 1-4
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyCode = KeyEvent.KEYCODE_1;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyCode = KeyEvent.KEYCODE_3;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                keyCode = KeyEvent.KEYCODE_2;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                keyCode = KeyEvent.KEYCODE_4;
                break;
        }
        // For example, DPAD_LEFT was remapped to KEYCODE_1, whose name "KEYCODE_1" becomes "1".
        String key = KeyEvent.keyCodeToString(keyCode).replace(KEYCODE_PREFIX, "");
        int size = mKeyPatterns.size();
        // Every pattern receives the key, not only one whose own key matches.
        for (int i = 0; i < size; i++) mKeyPatterns.valueAt(i).onKey(activity, key);
    }

    public void matchPattern(Activity activity, String key) {
        int size = mKeyPatterns.size();
        for (int i = 0; i < size; i++) {
            KeyPattern keyPattern = mKeyPatterns.valueAt(i);
            // TextUtils.equals also treats two null strings as equal.
            if (TextUtils.equals(keyPattern.getKey(), key)) keyPattern.onMatch(activity);
        }
    }
}
