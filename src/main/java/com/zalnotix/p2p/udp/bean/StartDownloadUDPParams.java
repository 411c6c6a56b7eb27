/*
 * Holds one start-of-download report. The constructor takes the file id, then exception, size,
 * share time, timeout and no-data, so callers must keep the int arguments in these positions.
 */
package com.zalnotix.p2p.udp.bean;

/**
 * P2P 上报内容：开始下载。
 */
public class StartDownloadUDPParams {
    public String fileId;
    public int exception;
    public long size;
    public int shareTime;
    public int timeout;
    public int noData;

    public StartDownloadUDPParams(String fileId, int exception, long size, int shareTime, int timeout, int noData) {
        this.fileId = fileId;
        this.exception = exception;
        this.size = size;
        this.shareTime = shareTime;
        this.timeout = timeout;
        this.noData = noData;
    }
}
