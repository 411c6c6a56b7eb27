package com.lordara.base.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Video view reports. Nothing in the tree builds one yet; it is a Serializable report meant to
 * travel in an Intent to the player. It must cross a parcel whole, as a snapshot of the caller's maps.
 */
@RunWith(RobolectricTestRunner.class)
public class XMVideoViewReporterTest {

    @Test
    public void reportCrossesAnIntentAsASnapshot() {
        Map<String, Object> common = new HashMap<>();
        common.put("uuid", "u1");
        Map<String, Object> extra = new HashMap<>();
        extra.put("videoId", 42);
        XMVideoViewReporter report = new XMVideoViewReporter("play", common, extra, 7);
        common.put("uuid", "changed");
        extra.clear();

        Intent intent = new Intent("play").putExtra("report", report);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        XMVideoViewReporter got = (XMVideoViewReporter) received.getSerializableExtra("report");
        assertTrue(got != report);
        assertEquals("play", got.actionName);
        assertEquals(7, got.eventId);
        assertEquals("u1", got.common.get("uuid"));
        assertEquals(42, got.extra.get("videoId"));
        assertEquals(1, got.extra.size());
    }
}
