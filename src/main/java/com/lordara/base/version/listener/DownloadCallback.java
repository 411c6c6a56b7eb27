package com.lordara.base.version.listener;

/**
 * In-process callback of an update package download (VersionManager.downloadUpgrade). Calls
 * arrive on the main thread (see UiThreadDownloadListener).
 */
public interface DownloadCallback {

    void onDownloadStart();

    void onDownloadProgress(int progress);

    /**
     * This callback no longer receives the download: another listener took over.
     */
    void onDownloadStop();

    void onDownloadSuccess(String filePath);

    void onDownloadFail(String message);
}
