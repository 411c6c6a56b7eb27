/*
 * Finds and manages the cache folders that hold downloaded update files, and reports their free
 * space and whether they can be written. createCachePath picks the first cache root, internal then
 * external, with at least 50 MB free, and creates an update subfolder under it. ifUpdateDownloaded
 * scans that subfolder in both roots for a ".vtd" file whose MD5 matches the given version info.
 * deleteAllExcept can then clear every other file from that folder, keyed on the kept file's base
 * name.
 */
package com.lordara.base.version.utils;

import android.content.Context;

import com.lordara.base.utils.FileUtils;
import com.lordara.base.utils.Md5Utils;
import com.lordara.base.utils.StorageUtils;
import com.lordara.base.utils.StringUtils;
import com.lordara.base.version.bean.AppVInfo;

import java.io.File;

public class PathUtils {

    private static final String TAG = "PathUtils";

    /**
     * Has a separator at both ends, so it can be appended straight to a root path and have a file
     * name appended after it.
     */
    private static final String UPDATE_DIR = File.separator + "appvendor" + File.separator + "update" + File.separator;

    private PathUtils() {

    }

    //缓存 至少50M
    public static String createCachePath(Context c) {
        // 50 * 1024 * 1024 = 52,428,800 bytes must be free in the chosen root.
        String downloadPath = PathUtils.getDownloadPath(c, 50 * 1024 * 1024);
        String path = null;
        // If neither root has enough space, the method returns null and creates nothing.
        if (downloadPath != null) {
            path = downloadPath + UPDATE_DIR;
            FileUtils.createDir(path, false);
            // The permission change is applied to the cache root itself.
            FileUtils.chmod("755", new File(downloadPath));
        }
        return path;
    }

    private static String getDownloadPath(Context c, long minStorage) {
        String path = null;
        File dirSD;
        if (StorageUtils.isExternalStorageMounted()) {
            dirSD = c.getExternalCacheDir();
        } else {
            dirSD = null;
        }

        // The internal cache is tried first; the external one is only a fallback, and it is null
        // when external storage is not mounted, so it is skipped.
        for (File f : new File[]{c.getCacheDir(), dirSD}) {
            if (f != null) {
                if (StorageUtils.hasEnoughSpace(f.getAbsolutePath(), minStorage)) {
                    path = f.getAbsolutePath();
                    break;
                }
            }
        }

        return path;
    }

    public static File ifUpdateDownloaded(Context context, AppVInfo latestVersion) {
        File dirSD = context.getExternalCacheDir();
        File dirData = context.getCacheDir();

        // The search order here is external first, then internal, and the first matching file is
        // returned.
        for (File dir : new File[]{dirSD, dirData}) {
            if (dir != null) {
                File path = new File(dir + UPDATE_DIR);
                File[] files = path.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.getName().endsWith(".vtd")) {
                            // A ".vtd" file whose MD5 differs from the latest version's is
                            // skipped, so a stale download is never returned.
                            if (Md5Utils.checkMd5(f.getAbsolutePath(), latestVersion.md5)) {
                                return f;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 删除给定file所在文件夹内的除了此文件的其它文件。
     *
     * @param file 给定的file
     */
    public static void deleteAllExcept(File file) {
        String name = file.getName();
        // 获得文件名。a.vtd -> a
        String except = name.split("\\.")[0];
        deleteAllExcept(file.getParent(), except);
    }

    /**
     * 删除给定path所在文件夹内的除了给定key的文件。
     *
     * @param path 路径
     * @param key  保留的文件的路径中包含的关键字
     */
    public static void deleteAllExcept(String path, String key) {
        if (StringUtils.isEmpty(key)) {
            // key为null或者""，不处理。
            return;
        }

        File dic = new File(path);
        // Silently does nothing when the path is not a writable directory.
        if (!dic.isDirectory() || !dic.canWrite()) {
            return;
        }
        File[] files = dic.listFiles();

        if (files == null || files.length <= 0) {
            return;
        }

        for (File f : files) {
            String fileAbsPath = f.getAbsolutePath();
            // The key is matched as a substring of the whole absolute path, so a key that also
            // appears in the folder's own path keeps every file.
            if (!fileAbsPath.contains(key)) {
                FileUtils.delete(fileAbsPath);
            }
        }
    }

    public static int getSdcardFreeSize(Context c) {
        File internal = c.getExternalCacheDir();
        return getFreeSizeInKB(internal);
    }

    public static int getDataFreeSize(Context c) {
        File internal = c.getCacheDir();
        return getFreeSizeInKB(internal);
    }

    private static int getFreeSizeInKB(File path) {
        // A missing cache root, such as an absent external cache, reports 0 KB.
        if (path == null) {
            return 0;
        }
        long size = StorageUtils.getFreeSize(path.getAbsolutePath());
        // Bytes are turned into KB by integer division, e.g. 1,500,000 bytes gives 1464.
        return (int) (size / 1024);
    }

    public static boolean isSdcardCanWrite(Context c) {
        File internal = c.getExternalCacheDir();
        return FileUtils.canWrite(internal);
    }

    public static boolean isDataCanWrite(Context c) {
        File internal = c.getCacheDir();
        return FileUtils.canWrite(internal);
    }
}
