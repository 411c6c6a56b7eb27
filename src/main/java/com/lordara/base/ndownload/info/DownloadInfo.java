/*
 * Holds the progress and timing state of one download: file ID, total and downloaded sizes, and
 * start and end times in milliseconds. The size and time fields are volatile, so values written by
 * the downloading thread are seen by threads that read them for reports.
 */
package com.lordara.base.ndownload.info;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

public abstract class DownloadInfo {
    String fileId;
    volatile int totalSize;
    volatile int downloadedSize;

    // For reporting
    volatile long startTime;
    volatile long endTime;

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setDownloadedSize(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getFileId() {
        return fileId;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public int getDurationSeconds() {
        // The millisecond difference is truncated to whole seconds, so 2999 ms gives 2.
        return (int)TimeUnit.MILLISECONDS.toSeconds(endTime - startTime);
    }

    /**
     * 获取下载来源类型的数字值。
     *
     * @return fileId 为空时返回 1，否则返回 2
     */
    public int getSourceType() {
        return TextUtils.isEmpty(fileId) ? 1 : 2;
    }
}
