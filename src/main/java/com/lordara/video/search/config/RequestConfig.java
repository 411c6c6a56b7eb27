package com.lordara.video.search.config;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.video.search.account.AppConfig;
import com.lordara.video.search.account.ChannelUtils;

/**
 * The app's request settings as one static view: retry count and timeout as RequestManager was
 * set up with them, the install channel, and whether BACK on home asks through the exit dialog.
 */
public class RequestConfig {

    public static int getMaxRetry() {
        return RequestManager.getTarget().getRetryCount();
    }

    /**
     * In milliseconds.
     */
    public static int getTimeout() {
        return RequestManager.getTarget().getTimeout();
    }

    public static String getChannel() {
        return ChannelUtils.getChannel();
    }

    public static boolean isExitDialogEnabled() {
        return AppConfig.isShowExitWindow();
    }
}
