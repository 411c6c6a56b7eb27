/*
 * Manages the cache folders used for update downloads. It picks a cache root with enough free
 * space, builds "<root>/zalnotix/<name>/" folders under it, and finds a downloaded ".vtd" file
 * whose MD5 matches the update info. It can also delete the other files in that folder. It reports
 * cache size in KB and whether each cache root is writable, for the debug dialog.
 */
package com.lordara.base.version.util;

import android.content.Context;

import com.lordara.base.device.FileUtils;
import com.lordara.base.device.Md5Utils;
import com.lordara.base.device.StorageUtil;
import com.lordara.base.device.StringUtil;
import com.lordara.base.version.bean.AppVInfo;

import java.io.File;

public class CacheDirs {

    /**
     * Relative segment appended to a cache root, giving for example "<cache>/zalnotix/update/".
     */
    private static final String APP_DIR = File.separator + "zalnotix" + File.separator;

    /**
     * A missing path, or a listFiles call that returns null, yields an empty array rather than
     * null.
     */
    public static File[] listFilesIn(Context context, String path) {
        File file = new File(path);
        File[] files;
        if (!file.exists()) {
            files = new File[0];
        } else {
            files = file.listFiles();
            if (files == null) {
                files = new File[0];
            }
        }

        return files;
    }

    /**
     * Returns null when no cache root has reserveSpace bytes free. Otherwise it returns the folder
     * path with a trailing separator, after asking FileUtils to create it.
     */
    public static String createUpdateDir(Context context, String dirName, long reserveSpace) {
        String rootDirPath = pickWritableCacheDir(context, reserveSpace);
        if (rootDirPath != null) {
            rootDirPath = rootDirPath + APP_DIR + dirName + File.separator;
            FileUtils.createDirs(rootDirPath, false);
        }

        return rootDirPath;
    }

    public static String getUpdateDir(Context ctx) {
        // 52428800 bytes is 50 × 1024 × 1024, so 50 MiB must be free before a root is chosen.
        return createUpdateDir(ctx, "update", 52428800L);
    }

    /**
     * The internal cache is tried first, and the external cache only when storage is mounted; the
     * first root with enough free space wins.
     */
    private static String pickWritableCacheDir(Context context, long reserveSpace) {

        File extDir = null;
        if (StorageUtil.isExternalStorageMounted())
            extDir = context.getExternalCacheDir();

        File[] dirs = new File[]{context.getCacheDir(), extDir};

        String dirPath = null;
        for (File dir : dirs) {
            if (dir == null) continue;
            String path = dir.getAbsolutePath();
            if (StorageUtil.hasEnoughSpace(path, reserveSpace)) {
                dirPath = path;
                break;
            }
        }

        return dirPath;

    }

    /**
     * This search goes external first, the opposite order to pickWritableCacheDir, and returns the
     * first ".vtd" file whose MD5 equals appVInfo.md5, or null.
     */
    public static File findUpdateApk(Context context, AppVInfo appVInfo) {
        /** 优先读取外部存储 */
        File[] cacheDirs = new File[]{context.getExternalCacheDir(), context.getCacheDir()};

        for (File cacheDir : cacheDirs) {
            if (cacheDir == null) continue;
            File updateDir = new File(cacheDir + APP_DIR + "update" + File.separator);
            File[] subFiles = updateDir.listFiles();
            if (subFiles != null) {
                for (File file : subFiles) {
                    if (file.getName().endsWith(".vtd") && Md5Utils.verifyMd5(file.getAbsolutePath(), appVInfo.md5)) {
                        return file;
                    }
                }
            }
        }

        return null;
    }

    public static void deleteSiblingsOf(File apkFile) {
        String dir = apkFile.getParent();
        String fileName = apkFile.getName();

        // The prefix is the name up to its first dot, so "abc.vtd" gives "abc". A name that starts
        // with a dot gives an empty prefix, and deleteFilesExcept then returns without deleting
        // anything.
        String filePrefix = fileName.split("\\.")[0];
        deleteFilesExcept(dir, filePrefix);
    }

    public static void deleteFilesExcept(String dirPath, String filePrefix) {
        if (StringUtil.isEmpty(filePrefix)) return;

        File dir = new File(dirPath);
        if (!dir.isDirectory() || !dir.canWrite()) return;

        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) return;

        for (File file : files) {
            String filePath = file.getAbsolutePath();
            // The prefix is searched for in the full absolute path, so a file is kept if the
            // prefix appears anywhere in its path, including in the folder names.
            if (!filePath.contains(filePrefix))
                FileUtils.delete(filePath);
        }
    }

    public static int getExternalCacheSizeKb(Context context) {
        return getSizeKb(context.getExternalCacheDir());
    }

    public static int getInternalCacheSizeKb(Context context) {
        return getSizeKb(context.getCacheDir());
    }

    private static int getSizeKb(File file) {
        if (file == null) {
            return 0;
        }
        // The size is converted from bytes to KB with truncation: 1536 bytes gives 1. A null
        // directory gives 0.
        return (int) (StorageUtil.getSize(file.getAbsolutePath()) / 1024L);
    }

    public static boolean isExternalWritable(Context context) {
        return FileUtils.isWritable(context.getExternalCacheDir());
    }

    public static boolean isInternalWritable(Context context) {
        return FileUtils.isWritable(context.getCacheDir());
    }
}
