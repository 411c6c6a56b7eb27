package com.lordara.base.ndownload.error;

/**
 * The download was cancelled; the task is over.
 */
public class CancelError extends DownloadError {

    public CancelError() {
        super("download cancelled");
    }

    @Override
    public int getId() {
        return 7;
    }
}
