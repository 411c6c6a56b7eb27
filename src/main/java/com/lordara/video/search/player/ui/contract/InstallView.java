package com.lordara.video.search.player.ui.contract;

import com.lordara.video.search.data.bean.AppBean;

import java.io.File;

/**
 * View of the install page. The presenter hands itself over through setPresenter.
 */
public interface InstallView {
    void showProgress(int progress);

    void showDownloadError(AppBean appBean);

    void showInstalling();

    /**
     * The APK is downloaded and waits for the user to start the system installer.
     */
    void showInstallReady(File file);

    void closeActivity();

    void startInstall(File file);

    void setPresenter(InstallPresenter presenter);
}
