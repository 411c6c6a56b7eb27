package com.lordara.base;

import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Host limit of Robolectric: KeyEvent.keyCodeToString asks native code for the key's name, which
 * Robolectric does not shadow, so every key reads as its number ("8" for KEYCODE_1). This names
 * keys as Android does, from KeyEvent's KEYCODE_ constants.
 */
@Implements(KeyEvent.class)
public class KeyNamesShadow extends ShadowKeyEvent {

    @Implementation
    protected static String nativeKeyCodeToString(int keyCode) {
        for (Field f : KeyEvent.class.getFields()) {
            try {
                if (f.getName().startsWith("KEYCODE_") && f.getType() == int.class
                        && Modifier.isStatic(f.getModifiers()) && f.getInt(null) == keyCode) {
                    return f.getName().substring("KEYCODE_".length());
                }
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
