package com.lordara.base.ndownload.error;

/**
 * The running download made room for a newer task; it stays idle and may be scheduled again.
 */
public class PrependCancelError extends DownloadError {

    public PrependCancelError() {
        super("download paused for a prepended task");
    }

    @Override
    public int getId() {
        return 8;
    }
}
