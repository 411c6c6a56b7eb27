/*
 * Fetches this channel's card QR code, shows it, then checks the code's state on a main-thread
 * timer until the card is taken, the code turns out to be already used, or destroy() runs. start()
 * sends the scancard request and keeps its id, and onHttpSuccess tells the two kinds of reply
 * apart by comparing the request id with qrRequestId or checkRequestId. The first reply stores
 * qrResp and interval, which pollTask reads to send each check and to re-post itself. view doubles
 * as the liveness flag: once destroy() nulls it, replies and the timer do nothing.
 */
package com.lordara.video.search.business.vip.online;

import android.os.Handler;
import android.os.Looper;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.account.ChannelUtils;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.vip.online.contract.ScanCardPresenter;
import com.lordara.video.search.business.vip.online.contract.ScanCardView;
import com.lordara.video.search.data.QrScanCardReq;
import com.lordara.video.search.data.QrScanCardResp;
import com.lordara.video.search.data.ScanCardReq;
import com.lordara.video.search.utils.LogUtils;

/**
 * Loads the card QR code of this channel (scancard), then polls the state of that code
 * (qrscancard) every interval seconds until the card is received or the page goes away.
 */
class ScanCardPresenterImpl implements ScanCardPresenter, HttpObserver {
    private static final String TAG = "ScanCardPresenter";

    private ScanCardView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String qrRequestId;
    private String checkRequestId;
    private ScanCardResp qrResp;
    /**
     * Seconds between checks, never below 2, and reset from each scancard reply.
     */
    private int interval;

    ScanCardPresenterImpl(ScanCardView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.setLoadingVisible(true);
        // The returned id is what the scancard reply is matched against. A later start() replaces
        // it, so a reply to an earlier code request no longer matches.
        qrRequestId = new ScanCardReq(ChannelUtils.getChannel()).execute(this, ScanCardResp.class);
    }

    @Override
    public void destroy() {
        // Drops the pending pollTask first, so no check goes out after the page is gone. The group
        // cancel then drops requests still tied to this presenter.
        handler.removeCallbacksAndMessages(null);
        RequestManager.getTarget().cancelGroup(this);
        view = null;
    }

    @Override
    public void onHttpSuccess(String requestId, Object response) {
        // A reply that lands after destroy() is ignored.
        if (view == null) {
            return;
        }
        if (requestId.equals(qrRequestId)) {
            view.setLoadingVisible(false);
            qrResp = (ScanCardResp) response;
            // A null reply leaves the loading bar hidden, shows nothing else and starts no
            // polling.
            if (qrResp == null) {
                return;
            }
            view.showBackground(qrResp.bg);
            // A code that was already used shows the received state and never starts the timer.
            if ("received".equals(qrResp.status)) {
                view.showReceived();
                return;
            }
            view.showQrCode(qrResp.qr);
            // At least 2 seconds between checks, as in the pay dialog.
            interval = qrResp.interval > 2 ? qrResp.interval : 2;
            // Clears any timer left from an earlier code, such as after an expire restart, so a
            // single poll loop runs.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(pollTask, interval * 1000);
        } else if (requestId.equals(checkRequestId)) {
            QrScanCardResp resp = (QrScanCardResp) response;
            // A missing status, or any status other than the three below, changes nothing.
            // pollTask has already re-posted itself, so checking goes on.
            if (resp == null || resp.getStatus() == null) {
                return;
            }
            LogUtils.log(TAG, "status: " + resp.getStatus());
            switch (resp.getStatus()) {
                case "success":
                    // Removing callbacks here also drops the next check that pollTask already
                    // scheduled.
                    handler.removeCallbacksAndMessages(null);
                    if (resp.getInfo() != null) {
                        Session.setVipInfo(resp.getInfo());
                    }
                    view.showReceiveSuccess();
                    break;
                case "received":
                    handler.removeCallbacksAndMessages(null);
                    view.showReceived();
                    break;
                case "expire":
                    // A new code is fetched; its reply restarts polling.
                    handler.removeCallbacksAndMessages(null);
                    start();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onHttpError(String requestId, int code, HttpError error) {
        // Only the code request ends the loading state. A failed check is dropped, and polling
        // goes on because pollTask reschedules itself without waiting for replies.
        if (view != null && requestId.equals(qrRequestId)) {
            view.setLoadingVisible(false);
        }
    }

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Runs only while the page is alive and a code has been loaded. Otherwise the loop
            // ends here.
            if (view != null && qrResp != null) {
                checkRequestId = new QrScanCardReq(qrResp.id).execute(ScanCardPresenterImpl.this, QrScanCardResp.class);
                // The next check is posted straight away, not when the reply arrives, so checks go
                // out every interval seconds however slow the replies are. The loop stops when a
                // reply clears the handler or destroy() runs.
                handler.postDelayed(this, interval * 1000);
            }
        }
    };

    /**
     * Reply of v2/videoshelf/scancard: the id polled by qrscancard, the QR image, the page
     * background, the poll interval in seconds and, for a code already used, status "received".
     */
    static class ScanCardResp {
        String id;
        String qr;
        String bg;
        int interval;
        String status;
    }
}
