/*
 * Reports free space on external storage and the data partition as "<n>MB" strings, and reads
 * total RAM in MB from the first line of /proc/meminfo. If statting a path throws, the size
 * methods return "-1". If /proc/meminfo cannot be read, the memory method returns -1.
 */
package com.lordara.video.search.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 系统相关
 */

public class SystemUtil {

    public static String getSdCardAvailableSize() {
        String size;
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        try {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availCount = stat.getAvailableBlocks();
            // The multiplication is done in long, then integer-divided down to MB. For example,
            // 262144 free blocks of 4096 bytes give 1073741824 bytes, which is "1024MB".
            size = availCount * blockSize / 1024 / 1024 + "MB";
            LogUtils.log("SystemUtil", "SdCard, blockSize = " + blockSize + ", availCount = " + availCount + ", size = " + size);
        } catch (Exception e) {
            // This failure value has no "MB" suffix, which tells it apart from a measured size.
            size = "-1";
        }
        return size;
    }

    public static String getDataAvailableSize() {
        String size;
        File path = Environment.getDataDirectory();
        try {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availCount = stat.getAvailableBlocks();
            size = availCount * blockSize / 1024 / 1024 + "MB";
            LogUtils.log("SystemUtil", "DataDir, blockSize = " + blockSize + ", availCount = " + availCount + ", size = " + size);
        } catch (Exception e) {
            size = "-1";
        }
        return size;
    }

    /**
     * 获取总内存
     * @return 内存大小（单位MB）
     */
    public static int getTotalMemoryMb() {
        // Stays -1 if the file cannot be opened or read.
        int memSize = -1;
        FileReader reader;
        try {
            reader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(reader, 8192);
            // The first line is expected in the form "MemTotal: <n> kB". Splitting on whitespace
            // puts the kB count in tokens[1], and dividing by 1024 gives MB, so 2048000 kB gives
            // 2000.
            String memTotalLine = bufferedReader.readLine();
            String[] tokens = memTotalLine.split("\\s+");
            for (String num : tokens) {
                LogUtils.log(memTotalLine, num + "\t");
            }
            // 获得系统总内存，单位是MB
            memSize = PriceUtils.parseInt(tokens[1]) / 1024;
            bufferedReader.close();
        } catch (IOException e) {
            // ignore
        }
        return memSize;
    }
}
