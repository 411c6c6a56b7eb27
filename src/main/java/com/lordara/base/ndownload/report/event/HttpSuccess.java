/*
 * Success report with action 2, adding the duration in whole seconds and a speed.
 */
package com.lordara.base.ndownload.report.event;

import com.lordara.base.ndownload.FileDownloader;

public class HttpSuccess extends HttpEvent {
    int time;
    int speed;

    public HttpSuccess(FileDownloader down) {
        super(down.getSourceType(), down.getFileId(), down.getDownloadUrl(), down.getTotalSize()/1024);
        time = down.getDurationSeconds();
        // Speed is the total size over 1024, per second: 10240 over 5 seconds gives 2. A duration
        // of zero seconds gives 0.
        speed = (time == 0) ? 0 : down.getTotalSize() / 1024 / time;
    }

    @Override
    public int actionId() {
        return 2;
    }
}
