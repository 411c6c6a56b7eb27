/*
 * Builds download file names and the directories that hold them, always appending the same vendor
 * download subdirectory to either external storage or the app cache directory. buildFileName
 * produces the name. getAvailableDir picks a directory with enough free space for a new download.
 * getCandidateFiles lists where an earlier copy of that name might already sit, and
 * DownloadFileFinder then checks those paths. The directory getters report an unavailable location
 * with an empty string or null instead of throwing.
 */
package com.lordara.base.ndownload.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lordara.base.device.Md5Utils;
import com.lordara.base.device.StorageUtil;
import com.lordara.base.device.StringUtil;
import com.zalnotix.p2p.P2PParams;

import java.io.File;

/**
 * 下载路径管理器
 */
public class DownloadPaths {
    // 下载文件存放的子目录
    private static final String downloadSubdir = File.separator + "examplevendor" + File.separator + "download" + File.separator;

    /**
     * 构建下载文件名：fileId（没有时用 url 的 MD5）+ extensionName
     *
     * @param url 下载地址
     * @param p2pParams P2P 传入的参数
     * @param extensionName 扩展名
     * @return 下载文件名
     */
    public static String buildFileName(String url, P2PParams p2pParams, String extensionName) {
        // TextUtils.isEmpty treats null and "" alike, so both become the ".vtd" extension.
        if (TextUtils.isEmpty(extensionName)) {
            extensionName = ".vtd";
        }

        // A non-empty P2P file ID takes priority over the URL hash, so the same fileId always maps
        // to the same name: fileId "abc" with ".apk" gives "abc.apk". Without P2P params, the name
        // is the URL's MD5 string plus the extension.
        if (p2pParams != null && !StringUtil.isEmpty(p2pParams.fileId)) {
            return p2pParams.fileId + extensionName;
        } else {
            return Md5Utils.md5String(url) + extensionName;
        }
    } // end method buildFileName

    /**
     * 获取有足够空间的下载目录（外部优先，缓存其次）
     * @param ctx 上下文
     * @param needBytes 需要的磁盘空间（单位：字节）
     * @return 一个有足够空间的目录。如果都不够，则返回 null
     */
    public static String getAvailableDir(Context ctx, long needBytes) {
        // External storage is chosen only when it is mounted and has room for needBytes. Otherwise
        // the cache directory is tried, and null means neither location can hold the download.
        if (StorageUtil.isExternalStorageMounted()) {
            String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (StorageUtil.hasEnoughSpace(externalDir, needBytes)) {
                return externalDir + downloadSubdir;
            }
        }

        File cacheDir = ctx.getCacheDir();
        if (isDirUsable(cacheDir)) {
            String internalDir = cacheDir.getAbsolutePath();
            if (StorageUtil.hasEnoughSpace(internalDir, needBytes)) {
                return  internalDir + downloadSubdir;
            }
        }

        return null;
    } // end method getAvailableDir

    /**
     * 获取外部存储下载目录
     *
     * @return 外部存储下载目录
     */
    public static String getExternalDir() {
        // Unlike getAvailableDir, this getter and getCacheDownloadDir report an unavailable
        // location with an empty string, not null, and do not check free space.
        String dir = "";
        if (StorageUtil.isExternalStorageMounted()) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (!TextUtils.isEmpty(dir)) {
            dir = dir + downloadSubdir;
        }

        return dir;
    } // end method getExternalDir

    /**
     * 获取内部存储下载目录
     *
     * @param ctx 上下文
     * @return 内部存储下载目录
     */
    public static String getCacheDownloadDir(Context ctx) {
        // This resolves the cache directory through the application context, while getAvailableDir
        // and getCandidateFiles call getCacheDir on the context passed in.
        File cacheDir = ctx.getApplicationContext().getCacheDir();
        String dir = "";
        if (isDirUsable(cacheDir)) {
            dir = cacheDir.getAbsolutePath();
        }
        if (!TextUtils.isEmpty(dir)) {
            dir = dir + downloadSubdir;
        }

        return dir;
    } // end method getCacheDownloadDir

    /**
     * 获取可能的已下载的文件
     *
     * @param ctx 上下文
     * @param fileName 下载文件名
     * @return 可能的已下载的文件
     */
    public static File[] getCandidateFiles(Context ctx, String fileName) {
        // Order matters: the cache path comes first, so DownloadFileFinder prefers a cached copy
        // over an external one. Only the existence of each base directory is checked here, not
        // whether external storage is mounted. If neither directory exists, the result is an empty
        // array.
        File[] files = new File[0];

        File cacheDir = ctx.getCacheDir();
        File externalDir = Environment.getExternalStorageDirectory();
        if (isDirUsable(cacheDir) && isDirUsable(externalDir)) {
            String cacheDirPath = cacheDir.getAbsolutePath();
            String externalDirPath = externalDir.getAbsolutePath();
            File internalFile = new File(cacheDirPath + downloadSubdir, fileName);
            File externalFile = new File(externalDirPath + downloadSubdir, fileName);
            files = new File[] { internalFile, externalFile };
        } else if (isDirUsable(cacheDir)) {
            String cacheDirPath = cacheDir.getAbsolutePath();
            File internalFile = new File(cacheDirPath + downloadSubdir, fileName);
            files = new File[] { internalFile };
        } else if (isDirUsable(externalDir)) {
            String externalDirPath = externalDir.getAbsolutePath();
            File externalFile = new File(externalDirPath + downloadSubdir, fileName);
            files = new File[] { externalFile };
        }

        return files;
    } // end method getCandidateFiles

    /**
     * A null directory or one that does not exist counts as unusable.
     */
    private static boolean isDirUsable(File dir) {
        return (dir != null) && dir.exists();
    }
}
