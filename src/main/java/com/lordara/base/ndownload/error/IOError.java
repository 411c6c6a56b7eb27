package com.lordara.base.ndownload.error;

/**
 * Reading, writing or fetching the file failed.
 */
public class IOError extends DownloadError {

    public IOError() {
        super("io error");
    }

    public IOError(String message) {
        super(message);
    }

    @Override
    public int getId() {
        return 1;
    }
}
