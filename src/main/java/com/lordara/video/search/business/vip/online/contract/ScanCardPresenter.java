package com.lordara.video.search.business.vip.online.contract;

/**
 * Presenter of the scan-a-card page: start() loads the card QR code and polls its state until the
 * card is received; destroy() stops polling and drops pending requests.
 */
public interface ScanCardPresenter {
    void start();

    void destroy();
}
