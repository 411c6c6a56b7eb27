/*
 * Holds one download progress or completion report, filled in constructor order: file id, bytes
 * done, percent done, then seconds taken.
 */
package com.zalnotix.p2p.udp.bean;

/**
 * P2P 上报内容：下载中 / 下载完成。
 */
public class DownloadUDPParams {
    public String fileId;
    /** 已下载字节数 */
    public long size;
    /** 完成百分比 */
    public int count;
    /** 用时（秒） */
    public int time;

    public DownloadUDPParams(String fileId, long size, int count, int time) {
        this.fileId = fileId;
        this.size = size;
        this.count = count;
        this.time = time;
    }
}
