/*
 * Cancel report with action 4. Unlike the other events, it passes the downloaded size over 1024.
 * Proportion is the downloaded percentage: 512 of 2048 gives 25, and a total of 0 gives 0.
 */
package com.lordara.base.ndownload.report.event;

import com.lordara.base.ndownload.FileDownloader;

public class HttpCancel extends HttpEvent {
    int proportion;

    public HttpCancel(FileDownloader downloader) {
        super(downloader.getSourceType(), downloader.getFileId(), downloader.getDownloadUrl(),
                downloader.getDownloadedSize()/1024);
        int totalSize = downloader.getTotalSize();
        int downloadedSize = downloader.getDownloadedSize();
        proportion = (totalSize == 0) ? 0 : (int) ((long) downloadedSize * 100 / totalSize);
    }

    @Override
    public int actionId() {
        return 4;
    }
}
