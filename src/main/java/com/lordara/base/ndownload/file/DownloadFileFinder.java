/*
 * Looks for a previously downloaded copy of a file so it can be reused instead of being fetched
 * again. findDownloadedFile checks either the single file in a known directory or the candidate
 * paths that DownloadPaths builds under the cache and external storage, and returns the first one
 * that passes isValidFile. isValidFile hands the content checks to FileInspector.verifyFile.
 */
package com.lordara.base.ndownload.file;

import android.content.Context;

import com.lordara.base.debug.logger.DebugLogger;

import java.io.File;

/**
 * 文件查找器：查找同一下载任务之前下载并存储到本地的相同文件。
 */
public class DownloadFileFinder {
    private static final String LOG_TAG = DownloadFileFinder.class.getSimpleName();

    private DownloadFileFinder() {}

    /**
     * 查找已下载的文件
     *
     * @param ctx 上下文
     * @param fileName 文件名
     * @param knownDir 已知下载目录（如果有的话，没有则传入 null）
     * @param knownMd5 已知 Md5 字符串
     * @param knownSignature 已知签名
     * @param defaultVerifyResult 默认校验结果
     * @return 如果找到可复用的文件，则返回，否则返回 null
     */
    public static File findDownloadedFile(Context ctx, String fileName, String knownDir, String knownMd5,
                                          String knownSignature, boolean defaultVerifyResult) {
        File needFile;
        // With no known directory, candidates are tried in the order DownloadPaths returns them
        // (the cache copy before the external one), and an empty candidate array yields null.
        if (knownDir == null) {
            File[] candidateFiles = DownloadPaths.getCandidateFiles(ctx, fileName);
            for (File candidateFile : candidateFiles) {
                DebugLogger.debug(LOG_TAG, "possible file = " + candidateFile.getAbsolutePath());
                if (isValidFile(ctx, candidateFile, knownMd5, knownSignature, defaultVerifyResult)) {
                    return candidateFile;
                }
            }

            return null;
        } else {
            needFile = new File(knownDir, fileName);
            if (isValidFile(ctx, needFile, knownMd5, knownSignature, defaultVerifyResult)) {
                return needFile;
            } else {
                return null;
            }
        }
    } // end method findDownloadedFile

    private static boolean isValidFile(Context ctx, File file, String expectedMd5, String expectedSignature,
                                       boolean defaultVerifyResult) {
        // The existence and readability checks short-circuit first, so no MD5 or signature work is
        // done on a missing or unreadable file.
        return file.exists()
                && file.canRead()
                && FileInspector.verifyFile(ctx, file, expectedMd5, expectedSignature, defaultVerifyResult);
    } // end method isValidFile
}
