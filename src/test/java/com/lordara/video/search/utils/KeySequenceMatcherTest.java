/*
 * Builds a KeySequenceMatcher from key names and a callback, feeds it key codes through onKeyDown,
 * and counts how often the callback runs.
 */
package com.lordara.video.search.utils;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeySequenceMatcherTest {

    @Test
    public void matchesOnlyTheWholeSequenceAndRestartsAfterAMismatch() {
        // A one-element array lets the lambda increment the count.
        final int[] matches = {0};
        // The sequence string here is "34".
        KeySequenceMatcher matcher = new KeySequenceMatcher(name(KeyEvent.KEYCODE_3) + name(KeyEvent.KEYCODE_4), () -> matches[0]++);
        matcher.onKeyDown(KeyEvent.KEYCODE_3);
        assertEquals(0, matches[0]);
        matcher.onKeyDown(KeyEvent.KEYCODE_4);
        assertEquals(1, matches[0]);
        // a mismatch clears the key just pressed too: "3 3 4" does not match
        matcher.onKeyDown(KeyEvent.KEYCODE_3);
        matcher.onKeyDown(KeyEvent.KEYCODE_3);
        matcher.onKeyDown(KeyEvent.KEYCODE_4);
        assertEquals(1, matches[0]);
        // After the failed attempt, a fresh 3 then 4 matches again.
        matcher.onKeyDown(KeyEvent.KEYCODE_3);
        matcher.onKeyDown(KeyEvent.KEYCODE_4);
        assertEquals(2, matches[0]);
    }

    private static String name(int keyCode) {
        // keyCodeToString(KEYCODE_3) gives "KEYCODE_3", which is stripped to "3".
        return KeyEvent.keyCodeToString(keyCode).replace("KEYCODE_", "");
    }
}
