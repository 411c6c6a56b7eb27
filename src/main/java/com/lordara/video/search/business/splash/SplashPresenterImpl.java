/*
 * Drives the splash screen for the view it is built with. requestBoot shows the cached ad at once,
 * then asks the server through BootReq whether a newer ad exists and updates the cache through
 * AdCache for a later launch. onStart loads navigation and source apps on the application executor
 * and falls back to network requests when the local data is empty; the results come back through
 * the listener methods this class implements and are passed on to the view. Retries for errors 597
 * and 599 run on a main-thread handler 1 s later, each first removing any pending retry of the
 * same kind.
 */
package com.lordara.video.search.business.splash;

import android.os.Handler;
import android.os.Looper;

import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.BootReq;
import com.lordara.video.search.data.BootResp;
import com.lordara.video.search.data.NaviResp;
import com.lordara.video.search.database.NaviDbHelper;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.request.NaviRequester;
import com.zalnotix.source.MultiSource;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.source.request.SourceController;

import java.util.List;

class SplashPresenterImpl implements SplashContract.Presenter, NaviRequester.NaviListener, SourceController.SourceListener {

    private SplashContract.View2 view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable appsRetry = new Runnable() {
        @Override
        public void run() {
            loadApps();
        }
    };
    private final Runnable naviRetry = new Runnable() {
        @Override
        public void run() {
            NaviRequester naviRequester = new NaviRequester(SplashPresenterImpl.this);
            naviRequester.requestNavi(0);
        }
    };

    /**
     * Hands itself to the view immediately through onResult, so the view holds the presenter once
     * construction ends.
     */
    SplashPresenterImpl(SplashContract.View2 view) {
        this.view = view;
        this.view.onResult(this);
    }

    @Override
    public void requestBoot() {
        // The cached ad, possibly with a null bitmap, is shown before the request; the server
        // answer only changes the cache.
        final BootResp bootResp = AdCache.getBootInfo();
        view.showAd(AdCache.loadAdBitmap(bootResp), bootResp);

        int lastVersion = SpHelper.getInstance().getInt("ad_version");
        // The cached version is sent. If the server says show and its version differs, e.g. cached
        // 3 and server 4, version 4 is downloaded and version 3's file deleted; an equal version
        // does nothing, and show false clears the cache.
        new BootReq(lastVersion).execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String apiName, Object response) {
                BootResp resp = (BootResp) response;
                LogUtils.log("SplashPresenter", "getBootResp: " + resp);
                if (resp.show) {
                    if (bootResp == null || bootResp.version != resp.version) {
                        AdCache.downloadAd(resp, bootResp == null ? 0 : bootResp.version);
                    }
                } else {
                    AdCache.clearAdCache();
                }
            }

            @Override
            public void onHttpError(String apiName, int httpStatusCode, HttpError httpError) {
                LogUtils.logWithStack("SplashPresenter", "getBootResp code: " + httpStatusCode, httpError);
            }
        }, BootResp.class);
    }

    @Override
    public void onStart() {
        loadNavi();
        loadApps();
    }

    @Override
    public void onStop() {

    }

    /**
     * Navi counts as missing when the stored data is null or its list is null or empty; then the
     * network request answers through onNaviLoaded or onNaviError.
     */
    public void loadNavi() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                NaviResp resp = NaviDbHelper.loadNavi();
                Session.updateCluster(resp);
                if (resp == null || resp.navi == null || resp.navi.isEmpty()) {
                    NaviRequester naviRequester = new NaviRequester(SplashPresenterImpl.this);
                    naviRequester.requestNavi(0);
                } else {
                    view.showNavi(resp);
                }
            }
        };
        MainApplication.getExecutor().execute(runnable);
    }

    public void loadApps() {
        // "updateSource" is reset to false before the check and becomes true only when the local
        // list is non-empty.
        SpHelper.getInstance().putBoolean("updateSource", false);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<AppBean> list = MultiSource.INSTANCE.getSourceApps();
                SpHelper.getInstance().putBoolean("updateSource", list.size() > 0);
                if (list.size() > 0) {
                    AppUtils.setApps(list);
                    view.showApps(list);
                } else {
                    // An empty local list triggers the policy request, which answers through
                    // onAppsLoaded or onRequestError.
                    MultiSource.INSTANCE.reqPolicy(SplashPresenterImpl.this);
                }
            }
        };

        MainApplication.getExecutor().execute(runnable);
    }

    @Override
    public void onAppsLoaded(List<AppBean> apps) {
        LogUtils.log("SplashPresenter", "updateApps: " + apps.size());
        view.showApps(apps);

        AppUtils.setApps(apps);
    }

    @Override
    public void onRequestError(String message, int errorCode, HttpError httpError) {
        // 597 and 599 rerun loadApps 1 s later: local list first, then reqPolicy.
        // 204 hands the view a null list.
        if (errorCode == 597 ||
                errorCode == 599) {
            handler.removeCallbacks(appsRetry);
            handler.postDelayed(appsRetry, 1000);
        } else if (errorCode == 204) {
            view.showApps(null);
        }
    }

    @Override
    public void onNaviLoaded(NaviResp naviResp) {
        if (naviResp.navi != null && !naviResp.navi.isEmpty()) {
            view.showNavi(naviResp);
        } else {
            LogUtils.logDebug("SplashPresenter", "导航栏返回数据为空");
        }
    }

    @Override
    public void onNaviError(int errorCode) {
        // Retries 1 s later. Other codes leave navi unshown.
        if (errorCode == 597 || errorCode == 599) {
            handler.removeCallbacks(naviRetry);
            handler.postDelayed(naviRetry, 1000);
        }
    }
}
