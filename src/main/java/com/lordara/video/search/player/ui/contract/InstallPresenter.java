package com.lordara.video.search.player.ui.contract;

import com.lordara.video.search.data.bean.AppBean;

/**
 * Presenter of the install page: downloads an app and installs it.
 */
public interface InstallPresenter {
    void downloadApp(AppBean appBean);

    /**
     * The page is gone: no more calls reach its view.
     */
    void release();
}
