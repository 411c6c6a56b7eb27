/*
 * Failure report with action 3, carrying the total size over 1024, the error's ID as the reason,
 * and the downloaded percentage.
 */
package com.lordara.base.ndownload.report.event;

import com.lordara.base.ndownload.FileDownloader;
import com.lordara.base.ndownload.error.DownloadError;

public class HttpFail extends HttpEvent {
    int proportion;
    int reason;

    public HttpFail(FileDownloader down, DownloadError error) {
        super(down.getSourceType(), down.getFileId(), down.getDownloadUrl(), down.getTotalSize()/1024);
        int totalSize = down.getTotalSize();
        int downloadedSize = down.getDownloadedSize();
        // The long cast keeps downloadedSize * 100 from overflowing int, and a total of zero gives
        // 0.
        proportion = (totalSize == 0) ? 0 : (int) ((long) downloadedSize * 100 / totalSize);
        reason = error.getId();
    }

    @Override
    public int actionId() {
        return 3;
    }
}
