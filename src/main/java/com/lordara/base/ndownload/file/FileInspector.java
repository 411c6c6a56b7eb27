package com.lordara.base.ndownload.file;

import android.content.Context;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.HttpUtils;
import com.lordara.base.device.Md5Utils;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.device.StorageUtil;

import java.io.File;

/**
 * 文件检查器
 */
public class FileInspector {
    /**
     * 路径是否可用
     *
     * @param path 文件所在的路径
     */
    public static boolean isPathUsable(String path) {
        return HttpUtils.isValidUrl(path);
    }

    /**
     * 检测指定路径下是否有足够的空间
     *
     * @param path 文件所在的路径
     * @param needBytes 需要的空间大小（单位：字节）
     * @return 当且仅当 path 路径下的磁盘可用空间满足需要的空间时返回 true，否则返回 false
     */
    public static boolean hasEnoughSpace(String path, long needBytes) {
        final boolean result;

        // A null path is reported as lacking space rather than throwing.
        if (path == null) {
            result = false;
        } else {
            // This value is read only for the debug log. The result comes from a separate
            // StorageUtil.hasEnoughSpace query.
            long available = StorageUtil.getAvailableBytes(path);
            DebugLogger.debug("Inspector", "available = " + available + ", need " + needBytes);
            result = StorageUtil.hasEnoughSpace(path, needBytes);
        }

        return result;
    } // end method hasEnoughSpace

    /**
     * 文件大小是否符合预期
     *
     * @param file 需要校验的原始文件
     * @param expectedBytes 文件期望的大小
     * @return 当且仅当文件大小符合预期是返回 true, 否则返回 false
     */
    public static boolean hasExpectedSize(File file, long expectedBytes) {
        // A missing file is never a match, even when expectedBytes is 0.
        return file.exists() && (file.length() == expectedBytes);
    } // end method hasExpectedSize

    /**
     * 文件 MD5 值是否符合预期
     *
     * @param file 需要校验的原始文件
     * @param md5 预期的文件 MD5 值
     * @return 文件 MD5 值符合预期时返回 true, 否则返回 false
     */
    public static boolean matchesChecksum(File file, String md5) {
        return Md5Utils.verifyMd5(file.getAbsolutePath(), md5);
    } // end method matchesChecksum

    /**
     * 文件签名是否符合预期
     *
     * @param ctx 上下文
     * @param file 需要校验的原始文件
     * @param expectedSignature 预期的文件签名
     * @return 当且仅当文件签名符合预期时返回 true, 否则返回 false
     */
    public static boolean matchesSignature(Context ctx, File file, String expectedSignature) {
        // The comparison is against PackageUtils.getArchivePackageName for the file. A null
        // expected value always fails, so a null signature never counts as verified.
        if (expectedSignature != null) {
            String signature = PackageUtils.getArchivePackageName(ctx, file.getAbsolutePath());
            return expectedSignature.equals(signature);
        } else {
            return false;
        }
    } // end method matchesSignature

    /**
     * 下载文件是否和预期一样
     *
     * @param ctx 上下文
     * @param file 需要校验的原始文件
     * @param expectedMd5 预期的文件 MD5 值
     * @param expectedSignature 预期的文件签名
     * @return 有预期 MD5 值时返回 MD5 校验结果，否则有预期签名时返回签名校验结果，都没有则返回 defaultVerifyResult 的值
     */
    public static boolean verifyFile(Context ctx, File file, String expectedMd5, String expectedSignature, boolean defaultVerifyResult) {
        // Precedence: when an MD5 is given, the signature is ignored. defaultVerifyResult applies
        // only when both expected values are null, so passing true accepts any existing readable
        // file.
        boolean result = defaultVerifyResult;

        if (expectedMd5 != null) {
            result = matchesChecksum(file, expectedMd5);
        } else if (expectedSignature != null) {
            result = matchesSignature(ctx, file, expectedSignature);
        }

        return result;
    } // end method verifyFile
}
