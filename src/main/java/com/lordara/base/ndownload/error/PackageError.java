package com.lordara.base.ndownload.error;

/**
 * The downloaded APK's package or signature does not match the expected package.
 */
public class PackageError extends DownloadError {

    public PackageError() {
        super("the downloaded package does not match");
    }

    @Override
    public int getId() {
        return 5;
    }
}
