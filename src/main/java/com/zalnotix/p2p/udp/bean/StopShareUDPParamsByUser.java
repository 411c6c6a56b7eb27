/*
 * Holds one stop-share report for a user stop; its fields and constructor match
 * StopShareUDPParamsBySystem, and only the type tells the two apart.
 */
package com.zalnotix.p2p.udp.bean;

/**
 * P2P 上报内容：停止共享（用户停止）。
 */
public class StopShareUDPParamsByUser {
    public String fileId;
    public int isShare;
    public int exception;

    public StopShareUDPParamsByUser(String fileId, int isShare, int exception) {
        this.fileId = fileId;
        this.isShare = isShare;
        this.exception = exception;
    }
}
