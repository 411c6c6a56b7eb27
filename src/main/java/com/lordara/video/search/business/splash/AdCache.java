/*
 * Keeps the splash ad in SpHelper preferences: "ad_version" holds the cached version, "ad_info"
 * holds the BootResp as JSON, and each downloaded image path sits under "ad_path" plus its
 * version. downloadAd fetches the picture and, once it finishes, records the path, version and
 * JSON, then removes the previous version's file and key. getBootInfo and loadAdBitmap read those
 * entries back on the next launch. clearAdCache resets the version to 0 and drops the JSON but
 * leaves stored image paths and files alone.
 */
package com.lordara.video.search.business.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lordara.base.device.JsonUtils;
import com.lordara.base.ndownload.DownloadListener;
import com.lordara.base.ndownload.FileDownloadManager;
import com.lordara.base.ndownload.FileDownloader;
import com.lordara.video.search.data.BootResp;
import com.lordara.video.search.utils.SpHelper;

import java.io.File;

class AdCache {

    static void clearAdCache() {
        SpHelper.getInstance().putInt("ad_version", 0);
        SpHelper.getInstance().remove("ad_info");
    }

    /**
     * A null response gives null; otherwise the image stored under that response's version is
     * decoded, e.g. version 3 reads the path at "ad_path3".
     */
    static Bitmap loadAdBitmap(BootResp bootResp) {
        if (bootResp != null) {
            String path = SpHelper.getInstance().getString("ad_path" + bootResp.version);
            return BitmapFactory.decodeFile(path);
        } else {
            return null;
        }
    }


    /**
     * Both "nothing stored" and "stored text fails the JSON check" yield null, so callers treat
     * them alike as no cached ad.
     */
    static BootResp getBootInfo() {
        String bootInfo = SpHelper.getInstance().getString("ad_info");
        if (!TextUtils.isEmpty(bootInfo) && JsonUtils.isJson(bootInfo)) {
            Gson gson = new Gson();
            return gson.fromJson(bootInfo, BootResp.class);
        } else {
            return null;
        }
    }

    /**
     * Nothing is written until the download finishes; errors, messages and status changes are
     * ignored, so a failed download leaves the earlier cached ad in place. An empty pic skips the
     * download entirely.
     */
    static void downloadAd(final BootResp bootResp, final int lastVersion) {
        if (!TextUtils.isEmpty(bootResp.pic)) {
            FileDownloadManager.getTask(bootResp.pic).addListener(new DownloadListener() {
                @Override
                public void onFinished(FileDownloader fileDownloader, File file, boolean exists, int code) {
                    // The new path, version and JSON are all recorded before the old file is
                    // deleted.
                    SpHelper.getInstance().putString("ad_path" + bootResp.version, file.getAbsolutePath());
                    SpHelper.getInstance().putInt("ad_version", bootResp.version);
                    saveBootInfo(bootResp);

                    // lastVersion is the version that was cached when the boot request started, or
                    // 0 when none was.
                    deleteAdFile(lastVersion);
                }

                @Override
                public void onError(FileDownloader fileDownloader, String msg, Exception e, boolean downloadedFile) {

                }

                @Override
                public void onMessage(FileDownloader fileDownloader, String message) {

                }

                @Override
                public void onStatusChanged(FileDownloader fileDownloader, int status) {

                }
            });

        }
    }

    private static void saveBootInfo(BootResp bootResp) {
        Gson gson = new Gson();
        String json = gson.toJson(bootResp);
        SpHelper.getInstance().putString("ad_info", json);
    }

    private static void deleteAdFile(int lastVersion) {
        // The key is removed only when the file still exists; a missing file leaves its key
        // behind.
        String path = SpHelper.getInstance().getString("ad_path" + lastVersion);
        File file = new File(path);
        if (file.exists()) {
            file.delete();

            SpHelper.getInstance().remove("ad_path" + lastVersion);
        }
    }
}
