package com.lordara.base.keypattern;

import android.app.Activity;

import com.lordara.base.keysequence.KeySequenceHandler;

/**
 * A key sequence (key names without "KEYCODE_", arrows as the digits 1-4) and what it does once
 * typed in full; the buffering is KeySequenceHandler's.
 */
public abstract class KeyPattern extends KeySequenceHandler {

    public KeyPattern(String key) {
        super(key);
    }

    public String getKey() {
        return getTarget();
    }

    public void onKey(Activity activity, String key) {
        feed(activity, key);
    }

    @Override
    public void onMatched(Activity activity) {
        onMatch(activity);
    }

    public abstract void onMatch(Activity activity);
}
