package com.lordara.base.ndownload.error;

/**
 * A download failure. The id is the reason code sent in the download fail report (HttpFail).
 */
public abstract class DownloadError extends Exception {

    public DownloadError(String message) {
        super(message);
    }

    public abstract int getId();
}
