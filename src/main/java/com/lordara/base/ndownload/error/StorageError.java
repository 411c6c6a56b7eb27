package com.lordara.base.ndownload.error;

/**
 * No directory could be made or none has room enough for the file.
 */
public class StorageError extends DownloadError {

    public StorageError() {
        super("no storage space for the download");
    }

    @Override
    public int getId() {
        return 3;
    }
}
