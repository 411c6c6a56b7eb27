/*
 * Reports the current task list, where each Files entry carries only a file id; the constructor
 * stores the given list as is.
 */
package com.zalnotix.p2p.udp.bean;

import java.util.List;

/**
 * P2P 上报内容：当前任务列表。
 */
public class P2PTaskListUDPParams {
    public List<Files> files;

    public P2PTaskListUDPParams(List<Files> files) {
        this.files = files;
    }

    public static class Files {
        public String fileId;

        public Files(String fileId) {
            this.fileId = fileId;
        }
    }
}
