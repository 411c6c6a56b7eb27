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
import com.lordara.video.search.AppTest;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.service.TinkerPatchService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Hot patch. HotPatchManager.requestPatch, as MainActivity calls it on a screen;
 * v3/update/patch offers a patch, the app keeps it and downloads it (or takes a local copy with
 * the same MD5) and hands it to Tinker.
 */
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // a failed apply disables Tinker for the rest of the process
public class HotPatchManagerTest extends AppTest {

    private Activity screen;

    @Before
    public void boot() throws Exception {
        screen = app.screen();
    }

    private JsonObject keptPatch() {
        String kept = HotPatchManager.getHotPatchSp().getString("SP_HOTPATCHRSP");
        return kept == null || kept.isEmpty() ? null : JsonParser.parseString(kept).getAsJsonObject();
    }

    /** The start of Tinker's patch service with a patch file, or null. */
    private Intent tinkerGot() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(TinkerPatchService.class.getName()) && i.getStringExtra("patch_path_extra") != null) {
                return i;
            }
        }
        return null;
    }

    private static File patchOf(Intent tinker) {
        return new File(tinker.getStringExtra("patch_path_extra")).getAbsoluteFile();
    }

    /**
     * The offered patch is downloaded (P2P tried first, then HTTP), passes its MD5 and goes to
     * Tinker, whose result (this patch is not signed: a failure) reaches the app's result service.
     */
    @Test
    public void anOfferedPatchIsDownloadedAppliedAndItsResultHandled() throws Exception {
        server.setPatch("61401");
        HotPatchManager.requestPatch(screen);
        Intent[] got = new Intent[1];
        assertTrue(app.watch(() -> (got[0] = tinkerGot()) != null, 10000));
        assertTrue(server.getRequestLog().contains("GET files/patch/61401.apk 200"));
        assertEquals(keptPatch().get("md5").getAsString(), Md5Utils.md5OfPath(patchOf(got[0]).getPath()));
        assertEquals(keptPatch().getAsJsonObject("p2p").get("fileId").getAsString() + ".vtd", patchOf(got[0]).getName()); // named by its P2P file id
        assertEquals("61401", keptPatch().get("patchVersion").getAsString());

        Robolectric.buildIntentService(TinkerPatchService.class, got[0]).create().handleIntent(); // as Android runs it
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HotPatchResultService.class.getName(), result.getComponent().getClassName());
        assertFalse(((PatchResult) result.getSerializableExtra("result_extra")).isSuccess);
        Robolectric.buildIntentService(HotPatchResultService.class, result).create().handleIntent();
    }

    @Test
    public void aLocalCopyWithTheSameMd5GoesToTinkerWithoutDownload() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "zalnotix/hotpatch/100");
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
        assertTrue(app.watch(() -> {
            Intent tinker = tinkerGot();
            return tinker != null && patch.getAbsoluteFile().equals(patchOf(tinker));
        }, 10000));
        assertEquals("61402", keptPatch().get("patchVersion").getAsString());
        assertFalse(server.getRequestLog().subList(served, server.getRequestLog().size()).toString().contains("files/patch/"));
    }
}
