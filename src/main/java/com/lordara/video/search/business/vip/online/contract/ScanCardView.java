package com.lordara.video.search.business.vip.online.contract;

/**
 * View of the scan-a-card page. The presenter hands itself over through setPresenter.
 */
public interface ScanCardView {
    void showBackground(String backgroundUrl);

    void showQrCode(String qrUrl);

    /**
     * The card of this code was already received.
     */
    void showReceived();

    /**
     * The card was received by this scan.
     */
    void showReceiveSuccess();

    void setLoadingVisible(boolean isShow);

    void setPresenter(ScanCardPresenter presenter);
}
