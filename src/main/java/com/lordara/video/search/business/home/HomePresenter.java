package com.lordara.video.search.business.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.bean.HolidayPic;
import com.lordara.video.search.data.HolidayPicReq;
import com.lordara.video.search.data.HolidayPicResp;
import com.lordara.video.search.data.FansPopupResp;
import com.lordara.video.search.data.LayoutListReq;
import com.lordara.video.search.data.LayoutListResp;
import com.lordara.video.search.data.PLoginReq;
import com.lordara.video.search.data.RaffleTimesReq;
import com.lordara.video.search.data.RaffleTimesResp;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.request.LoginRequester;

/**
 * Presenter of the old home screen. start() sends the start-up requests: the layout list (then
 * refreshed every "interval" seconds the server names), the holiday rain picture and, for a user
 * who is not signed in, the login data and the QR login dialog. Replies are told apart by request
 * id in onHttpSuccess.
 */
class HomePresenter implements HomeContract.Presenter, HttpObserver {

    private static final String TAG = "HomePresenter";

    private final Context context;
    private final HomeContract.View2 view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String layoutRequestId;
    private String prevRequestId;
    private String holidayRequestId;
    private String pLoginRequestId;
    private String raffleTimesRequestId;

    /**
     * Version of the layout shown, sent with the next layout request.
     */
    private int layoutVersion = 0;

    /**
     * Refresh interval in seconds named by the last layout reply; 0 while none is known.
     */
    private int layoutInterval = 0;

    private final Runnable refreshLayoutTask = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    HomePresenter(Context context, HomeContract.View2 view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        LayoutListResp shown = view.getPageIntent() != null
                ? (LayoutListResp) view.getPageIntent().getParcelableExtra("LayoutResp") : null;
        if (shown != null) {
            layoutVersion = shown.version;
        }
        requestLayout();
        holidayRequestId = new HolidayPicReq().execute(this, HolidayPicResp.class);
        if (Session.getVipInfo() == null) {
            // Stores the login data in the session and posts PreLoadEvent (background preload).
            new LoginRequester().requestLogin();
            pLoginRequestId = new PLoginReq().execute(this, FansPopupResp.class);
        }
    }

    private void requestLayout() {
        layoutRequestId = new LayoutListReq(layoutVersion, 0).execute(this, LayoutListResp.class);
    }

    @Override
    public void refreshAttChance() {
        raffleTimesRequestId = new RaffleTimesReq().execute(this, RaffleTimesResp.class);
    }

    @Override
    public void loadPrevItem(int id) {
        prevRequestId = new LayoutListReq(0, id).execute(this, LayoutListResp.class);
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        RequestManager.getTarget().cancelGroup(this);
    }

    @Override
    public void onHttpSuccess(String requestId, Object response) {
        if (requestId == null || response == null) return;
        if (requestId.equals(layoutRequestId) || requestId.equals(prevRequestId)) {
            LayoutListResp resp = (LayoutListResp) response;
            if (requestId.equals(layoutRequestId)) {
                layoutVersion = resp.version;
                SpHelper.getInstance().putInt("LayoutListVersion", resp.version);
                // The server names how often the layout is refreshed, in seconds.
                handler.removeCallbacks(refreshLayoutTask);
                layoutInterval = resp.interval;
                if (resp.interval > 0) {
                    handler.postDelayed(refreshLayoutTask, resp.interval * 1000L);
                }
            }
            view.updateLayoutView(resp);
        } else if (requestId.equals(holidayRequestId)) {
            HolidayPicResp resp = (HolidayPicResp) response;
            if (resp.list != null) {
                for (HolidayPic pic : resp.list) {
                    if (pic != null && !TextUtils.isEmpty(pic.pic)) {
                        view.loadRainImage(pic.pic);
                        break;
                    }
                }
            }
        } else if (requestId.equals(pLoginRequestId)) {
            // plogin2 replies in the fans popup form (qr, background, after-sign backgrounds).
            FansPopupResp resp = (FansPopupResp) response;
            Session.setFansPopupResp(resp);
            // Shown only while the user is still not signed in.
            if (Session.getVipInfo() == null && !TextUtils.isEmpty(resp.qr)) {
                view.showLoginDialog(resp.background, resp.qr, resp.interval);
            }
        } else if (requestId.equals(raffleTimesRequestId)) {
            RaffleTimesResp resp = (RaffleTimesResp) response;
            view.onChanceCountChanged(resp.surplus);
        }
    }

    @Override
    public void onHttpError(String requestId, int code, HttpError error) {
        LogUtils.log(TAG, "onHttpError: " + requestId + " code=" + code);
        if (requestId != null && requestId.equals(layoutRequestId) && layoutInterval > 0) {
            handler.removeCallbacks(refreshLayoutTask);
            handler.postDelayed(refreshLayoutTask, layoutInterval * 1000L);
        }
    }
}
