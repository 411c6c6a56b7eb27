package com.lordara.base;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.ndownload.file.DownloadPaths;

import java.io.File;

/**
 * Clears the files left in the download directories (external and cache, see
 * {@link DownloadPaths}). Run once at start-up of the main process, before any download starts.
 */
public class DownloadDirCleaner {

    private static final String TAG = "DownloadDirCleaner";

    public static void clearDownloads(Context context) {
        clearDir(DownloadPaths.getExternalDir());
        clearDir(DownloadPaths.getCacheDownloadDir(context));
    }

    private static void clearDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            delete(file);
        }
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        if (!file.delete()) {
            DebugLogger.warn(TAG, "can not delete " + file.getAbsolutePath());
        }
    }
}
