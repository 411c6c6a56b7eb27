/*
 * Drives the main screen's start-up network work. onStart fires a set of independent requesters
 * plus VIP info and navigation, and adds a source policy request when the "updateSource" flag is
 * set. VIP info sets the session's VIP state, may trigger an automatic daily sign-in, and reports
 * login status. The presenter is itself the HTTP observer for sign-in and holiday-picture
 * responses, telling them apart by stored request ids. onStop cancels requests grouped under it
 * and resets downloading, player and session state.
 */
package com.lordara.video.search.business.main;

import android.content.Context;
import android.graphics.Bitmap;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.dispatcher.PlayerHelper;
import com.lordara.video.search.account.AppConfig;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.main.MainContract.MainPresenter;
import com.lordara.video.search.business.main.MainContract.MainView;
import com.lordara.video.search.business.main.dialog.PopAdDialog;
import com.lordara.video.search.data.HolidayPicResp;
import com.lordara.video.search.data.NaviResp;
import com.lordara.video.search.data.SignReq;
import com.lordara.video.search.data.SignResp;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.PopDialogItem;
import com.lordara.video.search.data.event.SignEvent;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.request.BannerRequester;
import com.lordara.video.search.utils.request.FansPopupRequester;
import com.lordara.video.search.utils.request.HotSearchRequester;
import com.lordara.video.search.utils.request.LoginRequester;
import com.lordara.video.search.utils.request.LogoutRdRequester;
import com.lordara.video.search.utils.request.NactOrdersRequester;
import com.lordara.video.search.utils.request.NaviRequester;
import com.lordara.video.search.utils.request.ParamsRequester;
import com.lordara.video.search.utils.request.PopDialogRequester;
import com.lordara.video.search.utils.request.RelaxTimeRequester;
import com.lordara.video.search.utils.request.ServerTimeRequester;
import com.lordara.video.search.utils.request.VipInfoRequester;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;
import com.zalnotix.source.MultiSource;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.source.request.SourceController;

import de.greenrobot.event.EventBus;

import java.util.List;

class MainActivityPresenter implements HttpObserver, MainPresenter, FansPopupRequester.FansPopupListener {

    private Context context;
    private MainView view;

    /**
     * Ids of the latest sign-in and holiday requests, which onHttpSuccess compares against to
     * route responses.
     */
    private String signRequestId;
    private String holidayRequestId;

    MainActivityPresenter(Context context, MainView view) {
        this.context = context;
        this.view = view;
        // Hands this presenter to the view.
        view.onResult(this);
    }

    /**
     * Each requester is created and fired in turn without waiting on any result here.
     */
    @Override
    public void onStart() {
        // 获取热词
        new HotSearchRequester().requestHotSearch();
        // 请求参数
        new ParamsRequester().requestParams();
        //请求退出相关rd
        new LogoutRdRequester().requestLogoutRd();
        //请求护眼模式时间
        new RelaxTimeRequester().requestRelaxTime();
        //请求banner接口
        new BannerRequester().requestBanners();
        new LoginRequester().requestLogin();
        //请求服务器时间
        new ServerTimeRequester().requestServerTime();
        //请求我的订单
        new NactOrdersRequester().requestNactOrders(0);
        // 请求vip信息
        requestVipInfo();
        // The policy request runs only when the stored "updateSource" flag is true.
        if (SpHelper.getInstance().getBoolean("updateSource")) {
            // 如果是分源，则在请求策略接口
            requestPolicy();
        }
        requestNavi();
    }

    @Override
    public void onStop() {
        // Cancels pending requests grouped under this presenter. It then resets download, player
        // and session state, so a later onStart begins with an empty session.
        RequestManager.getTarget().cancelGroup(this);
        AppUtils.resetDownloading();
        PlayerHelper.INSTANCE.recycle();
        Session.resetSession();
    }

    @Override
    public void showPopDialog() {
        // The dialog is built and shown only once the requester delivers a bitmap and items.
        new PopDialogRequester().requestPopDialog(context, new
                PopDialogRequester.PopDialogListener() {
                    @Override
                    public void onDialogReady(Bitmap bitmap, List<PopDialogItem> items) {
                        new PopAdDialog(context, bitmap, items).show();
                    }
                });
    }

    @Override
    public void checkLogin() {
        // The fans popup is requested only when the session holds no VIP info, and its callback
        // refreshes the view.
        if (Session.getVipInfo() == null) {
            new FansPopupRequester().requestFansPopup(this);
        }
    }

    @Override
    public void onHttpSuccess(String requestId, Object response) {
        // Responses are routed by comparing with the stored request ids, and an id matching
        // neither is ignored. A sign-in response whose status is false posts no event.
        if (requestId.equals(signRequestId)) {
            SignResp signResp = (SignResp) response;
            if (signResp != null && signResp.isStatus()) {
                EventBus.getDefault().post(new SignEvent(signResp.getNumber(), signResp.getVipInfo()));
            }
        } else if (requestId.equals(holidayRequestId)) {
            HolidayPicResp resp = (HolidayPicResp) response;
            // Only the first holiday item's picture is shown; a null or empty list shows nothing.
            if (resp.list != null && !resp.list.isEmpty()) {
                view.showHolidayPic(resp.list.get(0).pic);
            }
        }
    }

    @Override
    public void onHttpError(String requestId, int errorCode, HttpError httpError) {

    }

    /**
     * 请求导航
     */
    private void requestNavi() {
        // The navigation listener only logs; the loaded NaviResp is not used here.
        new NaviRequester(new NaviRequester.NaviListener() {
            @Override
            public void onNaviLoaded(NaviResp navi) {
                LogUtils.log("MainActivityPresenter", "onNaviHttpSuccess");
            }

            @Override
            public void onNaviError(int code) {
                LogUtils.log("MainActivityPresenter", "onNaviHttpError:" + code);
            }
        }).requestNavi(0);
    }

    /**
     * 请求分源策略
     */
    private void requestPolicy() {
        // On success, a non-empty policy list becomes the app list. On error, the source apps
        // MultiSource already holds are used instead, and an empty or null list in either case
        // leaves the apps unchanged.
        MultiSource.INSTANCE.reqPolicy(new SourceController.SourceListener() {
            @Override
            public void onAppsLoaded(List<AppBean> policyApps) {
                if (policyApps != null && !policyApps.isEmpty()) {
                    AppUtils.setApps(policyApps);
                }
            }

            @Override
            public void onRequestError(String reqId, int errorCode, HttpError httpError) {
                List<AppBean> apps = MultiSource.INSTANCE.getSourceApps();
                if (apps != null && !apps.isEmpty()) {
                    AppUtils.setApps(apps);
                }
            }
        });
    }

    /**
     * 请求vip信息
     */
    private void requestVipInfo() {
        new VipInfoRequester().requestVipInfo(new VipInfoRequester.VipInfoListener() {
            @Override
            public void onVipInfo(boolean isVip, VipInfoResp info) {
                String dplusTag = "未登录";
                String userName = "";
                if (isVip && info != null) {
                    Session.setVipInfo(info);
                    if (AppConfig.isAutoSign() && info.canSign()) {
                        requestSign();
                    }
                    dplusTag = "已登录";
                    userName = info.getName();
                } else if (isVip) {
                    Session.setVipInfo((VipInfoResp) null);
                }
                DplusReportHelper.reportLoginStatus(dplusTag, userName);
            }
        });
    }

    /**
     * 每日签到
     */
    private void requestSign() {
        // Stores the id so onHttpSuccess can recognise the SignResp; this presenter is the
        // observer.
        signRequestId = new SignReq().execute(this, SignResp.class);
    }

    @Override
    public void onFansPopup(String title, String qrUrl, int time) {
        view.refresh();
    }

}
