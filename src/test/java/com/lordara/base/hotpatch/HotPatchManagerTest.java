package com.lordara.base.hotpatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordara.base.device.Md5Utils;
import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.BackendServer;

/**
 * J45: hot patch. Nothing in the tree calls HotPatchManager.requestPatch, so the test calls it
 * from a screen as its doc says; v3/update/patch offers a patch, the app keeps it and downloads
 * it (or takes a local copy with the same MD5) and hands it to Tinker.
 */
public class HotPatchManagerTest extends AppTest {

    private final BackendServer server = AppDriver.server();
    private Activity screen;

    @Before
    public void boot() throws Exception {
        screen = app.screen();
    }

    private JsonObject keptPatch() {
        String kept = HotPatchManager.getHotPatchSp().getString("SP_HOTPATCHRSP");
        return kept == null || kept.isEmpty() ? null : JsonParser.parseString(kept).getAsJsonObject();
    }

    private boolean tinkerGot(String path) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals("com.tencent.tinker.lib.service.TinkerPatchService")
                    && i.getStringExtra("patch_path_extra") != null
                    && new File(i.getStringExtra("patch_path_extra")).getAbsoluteFile().equals(new File(path).getAbsoluteFile())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anOfferedPatchIsKeptAndDownloaded() throws Exception {
        server.setPatch("61401", "0123456789abcdef0123456789abcdef");
        HotPatchManager.requestPatch(screen);
        assertTrue(app.until(() -> server.getRequestLog().toString().contains("files/patch/61401.apk"), 10000));
        assertTrue(server.getRequestLog().contains("GET v3/update/patch 200"));
        assertEquals("61401", keptPatch().get("patchVersion").getAsString());
    }

    @Test
    public void aLocalCopyWithTheSameMd5GoesToTinkerWithoutDownload() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "zalnotix/hotpatch/100");
        dir.mkdirs();
        File patch = new File(dir, "patch_signed.apk");
        try (FileOutputStream out = new FileOutputStream(patch)) {
            out.write("a patch".getBytes());
        }
        server.setPatch("61402", Md5Utils.md5OfPath(patch.getAbsolutePath()));
        HotPatchManager.requestPatch(screen);
        // Tinker takes it: its patch service is started with the local file
        assertTrue(app.watch(() -> tinkerGot(patch.getAbsolutePath()), 10000));
        assertEquals("61402", keptPatch().get("patchVersion").getAsString());
        assertFalse(server.getRequestLog().toString().contains("files/patch/61402.apk"));
    }
}
