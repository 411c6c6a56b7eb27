package com.lordara.base.ndownload.error;

/**
 * The downloaded file does not match the expected MD5.
 */
public class MD5Error extends DownloadError {

    public MD5Error() {
        super("md5 of the downloaded file does not match");
    }

    @Override
    public int getId() {
        return 4;
    }
}
