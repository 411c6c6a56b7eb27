/*
 * Start report with action 1, carrying the source type, file ID, URL and total size divided by
 * 1024.
 */
package com.lordara.base.ndownload.report.event;

import com.lordara.base.ndownload.FileDownloader;

public class HttpStart extends HttpEvent {
    public HttpStart(FileDownloader downloader) {
        super(downloader.getSourceType(), downloader.getFileId(), downloader.getDownloadUrl(),
                downloader.getTotalSize()/1024);
    }

    @Override
    public int actionId() {
        return 1;
    }

}
