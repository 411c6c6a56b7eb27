/*
 * A single shared registry of key-sequence handlers, keyed by each handler's target string.
 * dispatchKey turns a key code into a short name and feeds it to every handler in turn.
 * Registering a second handler with the same target replaces the first.
 */
package com.lordara.base.keysequence;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;

/**
 * 按键序列的响应事件管理类
 */
public class KeySequenceManager {
    private final ArrayMap<String, KeySequenceHandler> handlers;

    private KeySequenceManager() {
        handlers = new ArrayMap<>(3);
    }

    public static final KeySequenceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register(KeySequenceHandler... handlers) {
        for (KeySequenceHandler handler : handlers) {
            this.handlers.put(handler.getTarget(), handler);
        }
    }

    /**
     * 转发 key 给相关的序列处理类
     */
    public void dispatchKey(Activity context, int keyCode) {
        // Skips the key-name conversion entirely while nothing is registered.
        if (handlers.isEmpty()) return;

        // Maps the D-pad onto digits: left to 1, up to 2, right to 3, down to 4. This makes a
        // target such as "2413" enterable with arrows or the number keys alike.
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
        // Example: KEYCODE_DPAD_UP becomes KEYCODE_2, whose name "KEYCODE_2" reduces to "2". This
        // is the form handlers expect their targets to use.
        String key = KeyEvent.keyCodeToString(keyCode).replace("KEYCODE_", "");
        final int N = handlers.size();
        for (int i = 0; i < N; i++) {
            handlers.valueAt(i).feed(context, key);
        }
    }

    private static class InstanceHolder {
        private static final KeySequenceManager INSTANCE = new KeySequenceManager();
    }
}
