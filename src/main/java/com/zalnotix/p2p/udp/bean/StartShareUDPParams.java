/*
 * Holds one start-of-share report, filled in constructor order: file id, exception, size as a
 * long, then share time.
 */
package com.zalnotix.p2p.udp.bean;

/**
 * P2P 上报内容：开始共享。
 */
public class StartShareUDPParams {
    public String fileId;
    public int exception;
    public long size;
    public int shareTime;

    public StartShareUDPParams(String fileId, int exception, long size, int shareTime) {
        this.fileId = fileId;
        this.exception = exception;
        this.size = size;
        this.shareTime = shareTime;
    }
}
