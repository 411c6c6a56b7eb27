package com.lordara.base.ndownload.error;

/**
 * The download url is not usable.
 */
public class URLError extends DownloadError {

    public URLError() {
        super("bad url");
    }

    public URLError(String message) {
        super(message);
    }

    @Override
    public int getId() {
        return 2;
    }
}
