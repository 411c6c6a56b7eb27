package com.lordara.video.search.business;

import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric gives KeyEvent.keyCodeToString no key names (its native side answers null, so
 * "8" comes back for KEYCODE_1, where Android says "KEYCODE_1"). The app's key sequences
 * (KeySequenceMatcher) match on those names; this shadow answers them as Android does.
 */
@Implements(KeyEvent.class)
public class KeyNames extends ShadowKeyEvent {

    @Implementation
    protected static String nativeKeyCodeToString(int keyCode) {
        for (Field f : KeyEvent.class.getFields()) {
            try {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class
                        && f.getName().startsWith("KEYCODE_") && f.getInt(null) == keyCode) {
                    return f.getName().substring("KEYCODE_".length());
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }
}
