/*
 * Holds one stop-download report: the file id, a share flag kept as an int, and the downloaded
 * size kept as an int.
 */
package com.zalnotix.p2p.udp.bean;

/**
 * P2P 上报内容：停止下载。
 */
public class StopDownloadUDPParams {
    public String fileId;
    public int isShare;
    public int downloadedSize;

    public StopDownloadUDPParams(String fileId, int isShare, int downloadedSize) {
        this.fileId = fileId;
        this.isShare = isShare;
        this.downloadedSize = downloadedSize;
    }
}
