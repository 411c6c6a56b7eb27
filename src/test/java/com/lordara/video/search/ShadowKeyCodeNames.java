package com.lordara.video.search;

import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyEvent;

import java.lang.reflect.Field;

/**
 * Robolectric gives KeyEvent.keyCodeToString no key names (a device answers "KEYCODE_3"; here it
 * was "10"), so the app's key sequences (KeySequenceManager) never matched. Names come from
 * KeyEvent's KEYCODE_ constants, as the device's key table has them.
 */
@Implements(KeyEvent.class)
public class ShadowKeyCodeNames extends ShadowKeyEvent {

    @Implementation
    protected static String nativeKeyCodeToString(int keyCode) {
        for (Field field : KeyEvent.class.getFields()) {
            try {
                if (field.getName().startsWith("KEYCODE_") && field.getType() == int.class
                        && field.getInt(null) == keyCode) {
                    return field.getName().substring("KEYCODE_".length());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
