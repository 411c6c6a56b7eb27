package com.lordara.base.ndownload;

import java.io.File;

/**
 * 下载监听器
 */

public interface DownloadListener {

    /**
     * 下载状态改变
     */
    void onStatusChanged(FileDownloader downloader, int status);

    /**
     * 下载完成
     *
     * @param downloadedFile 下载结果
     * @param fromP2P        是否p2p结果
     */
    void onFinished(FileDownloader downloader, File downloadedFile, boolean fromP2P, int statusCode);

    /**
     * 下载提示信息
     */
    void onMessage(FileDownloader downloader, String message);

    /**
     * 异常
     *
     * @param errMsg         错误消息
     * @param cause          导致的异常
     */
    void onError(FileDownloader downloader, String errMsg, Exception cause, boolean downloadedFile);
}
