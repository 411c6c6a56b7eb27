/*
 * Drives the activity page. It sends HTTP requests for winners, activity info, raffle and login,
 * remembers each request id, and routes each response to the view by matching that id. A
 * successful activity response is stored in the Session, its version is saved, and AttFileLoader
 * loads its resource package. The loader's result either shows the activity or, up to three times,
 * waits 30 seconds and requests the activity again. onStop marks the presenter inactive and
 * cancels its requests, which stops further retries.
 */
package com.lordara.video.search.business.att;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.ActivityReq;
import com.lordara.video.search.data.ActivityResp;
import com.lordara.video.search.data.LoginReq;
import com.lordara.video.search.data.LoginResp;
import com.lordara.video.search.data.RaffleReq;
import com.lordara.video.search.data.RaffleResp;
import com.lordara.video.search.data.WinnerListReq;
import com.lordara.video.search.data.WinnerListResp;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;

import java.util.concurrent.TimeUnit;

class AttPresenterImpl implements HttpObserver, AttContract.AttPresenter, AttFileLoader.ResultListener {

    private AttContract.AttView view;
    private String activityRequestId;
    private String winnerRequestId;
    private String raffleRequestId;
    private String loginRequestId;
    /**
     * The retry budget for the presenter's whole lifetime; a success does not reset it.
     */
    private int retryCount = 3;
    /**
     * Set by the constructor and cleared by onStop; only loadActivity checks it.
     */
    private boolean active = false;

    AttPresenterImpl(AttContract.AttView view) {
        this.view = view;
        this.view.onResult(this);
        active = true;
    }

    @Override
    public void onStart() {
        // onStart fetches only the winners; the view calls loadActivity.
        requestWinners();
    }

    private void requestWinners() {
        winnerRequestId = new WinnerListReq().execute(this, WinnerListResp.class);
    }

    @Override
    public void onStop() {
        active = false;
        // Cancels the request group keyed by this presenter.
        RequestManager.getTarget().cancelGroup(this);
    }

    @Override
    public void loadActivity() {
        if (active)
            activityRequestId = new ActivityReq(false).execute(this, ActivityResp.class);
    }

    @Override
    public void raffle() {
        raffleRequestId = new RaffleReq().execute(this, RaffleResp.class);
    }

    @Override
    public void login() {
        loginRequestId = new LoginReq().execute(this, LoginResp.class);
    }

    @Override
    public void onHttpSuccess(String requestId, Object data) {
        // Ids are compared with the latest request of each kind. A late response to an earlier
        // request whose id was overwritten matches nothing and is dropped.
        if (requestId.equals(activityRequestId)) {
            ActivityResp resp = (ActivityResp) data;
            Session.setActivityInfo(resp);
            SpHelper.getInstance().putInt("activity_version", resp.version);
            // Creates a new loader per response; its result returns through onResult off the main
            // thread.
            new AttFileLoader().loadAttPackage(resp.resrcUrl, resp.resrcMd5, this);
        } else if (requestId.equals(winnerRequestId)) {
            WinnerListResp resp = (WinnerListResp) data;
            view.showWinners(resp.list);
        } else if (requestId.equals(raffleRequestId)) {
            RaffleResp resp = (RaffleResp) data;
            view.showRaffle(resp);
        } else if (requestId.equals(loginRequestId)) {
            LoginResp resp = (LoginResp) data;
            view.showLogin(resp.getInterval(), resp.getQr());
        }

    }

    @Override
    public void onHttpError(String requestId, int reason, HttpError errLog) {
        // Activity and login errors are ignored; winner and raffle errors reach the view as null.
        if (requestId.equals(winnerRequestId)) {
            view.showWinners(null);
        } else if (requestId.equals(raffleRequestId)) {
            view.showRaffle(null);
        }
    }

    @Override
    public void onResult(boolean result, String msg) {
        LogUtils.log("AttPresenter", "onResult: " + result + "  msg: " + msg);
        ActivityResp resp = Session.getActivityInfo();

        // Success needs both a loaded package and activity info still in the Session. A download
        // error clears that info, so it also lands in the retry branch.
        if (result && resp != null) {
            view.showActivity(resp);
        } else if (retryCount > 0) {
            retryCount--;
            try {
                // Blocks the thread that delivered the result. Starting from 3, retryCount allows
                // at most three reloads, 30 s apart; after that, failures are only logged.
                TimeUnit.SECONDS.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Does nothing if onStop ran during the wait.
            loadActivity();
        }
    }
}
