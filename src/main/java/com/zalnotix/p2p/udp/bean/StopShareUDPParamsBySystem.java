/*
 * Holds one stop-share report for a system stop; its fields and constructor match
 * StopShareUDPParamsByUser, and only the type tells the two apart.
 */
package com.zalnotix.p2p.udp.bean;

/**
 * P2P 上报内容：停止共享（系统停止）。
 */
public class StopShareUDPParamsBySystem {
    public String fileId;
    public int isShare;
    public int exception;

    public StopShareUDPParamsBySystem(String fileId, int isShare, int exception) {
        this.fileId = fileId;
        this.isShare = isShare;
        this.exception = exception;
    }
}
