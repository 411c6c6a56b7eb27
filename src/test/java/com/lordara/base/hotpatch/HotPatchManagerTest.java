package com.lordara.base.hotpatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordara.base.BaseRun;
import com.lordara.base.device.Md5Utils;
import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.business.hot.HotActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.BackendServer;

/**
 * J45: hot patch. Nothing in the tree calls HotPatchManager.requestPatch, so the test calls it
 * from a screen as its doc says; v3/update/patch offers a patch, the app keeps it and downloads
 * it (or takes a local copy with the same MD5) and hands it to Tinker.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HotPatchManagerTest {

    private static BackendServer server;
    private Application app;
    private Activity screen;

    @BeforeClass
    public static void backend() throws Exception {
        server = TestBackend.start();
    }

    @Before
    public void boot() throws Exception {
        app = BaseRun.boot();
        screen = Robolectric.buildActivity(HotActivity.class, new Intent(app, HotActivity.class)).setup().get();
        BaseRun.settle(300);
    }

    private JsonObject keptPatch() {
        String kept = HotPatchManager.getHotPatchSp().getString("SP_HOTPATCHRSP");
        return kept == null || kept.isEmpty() ? null : JsonParser.parseString(kept).getAsJsonObject();
    }

    /** The patch file Tinker's patch service was started with, or null. */
    private File tinkerGot() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals("com.tencent.tinker.lib.service.TinkerPatchService")
                    && i.getStringExtra("patch_path_extra") != null) {
                return new File(i.getStringExtra("patch_path_extra")).getAbsoluteFile();
            }
        }
        return null;
    }

    /** The offered patch is downloaded (P2P tried first, then HTTP), passes its MD5 and goes to Tinker. */
    @Test
    public void anOfferedPatchIsDownloadedAndHandedToTinker() throws Exception {
        server.setPatch("61401");
        HotPatchManager.requestPatch(screen);
        File[] got = new File[1];
        assertTrue(BaseRun.until(() -> (got[0] = tinkerGot()) != null, 10000));
        assertTrue(server.getRequestLog().contains("GET files/patch/61401.apk 200"));
        String md5 = keptPatch().get("md5").getAsString();
        assertEquals(md5, Md5Utils.md5OfPath(got[0].getPath()));
        assertEquals(keptPatch().getAsJsonObject("p2p").get("fileId").getAsString() + ".vtd", got[0].getName()); // named by its P2P file id
        assertEquals("61401", keptPatch().get("patchVersion").getAsString());
    }

    @Test
    public void aLocalCopyWithTheSameMd5GoesToTinkerWithoutDownload() throws Exception {
        File dir = new File(app.getCacheDir(), "zalnotix/hotpatch/100");
        dir.mkdirs();
        File patch = new File(dir, "patch_signed.apk");
        server.setPatch("61402");
        try (java.io.InputStream in = new java.net.URL(server.getBaseUrl() + "/files/patch/61402.apk").openStream();
             FileOutputStream out = new FileOutputStream(patch)) {
            out.write(in.readAllBytes());
        }
        int served = server.getRequestLog().size();
        HotPatchManager.requestPatch(screen);
        // Tinker takes it: its patch service is started with the local file
        assertTrue(BaseRun.until(() -> patch.getAbsoluteFile().equals(tinkerGot()), 10000));
        assertEquals("61402", keptPatch().get("patchVersion").getAsString());
        assertFalse(server.getRequestLog().subList(served, server.getRequestLog().size()).toString().contains("files/patch/"));
    }
}
