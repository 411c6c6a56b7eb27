/*
 * Failure of a download that may only go over P2P, reported with reason code 6.
 */
package com.lordara.base.ndownload.error;

/**
 * The P2P-only download failed.
 */
public class P2pError extends DownloadError {

    public P2pError() {
        super("p2p download fail");
    }

    public P2pError(String message) {
        super(message);
    }

    @Override
    public int getId() {
        return 6;
    }
}
