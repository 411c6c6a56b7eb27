/*
 * Loads the watch history, collected items and collected subjects from their DAOs, caches each
 * list and pushes it to the view. EventBus events change those caches: delete events edit the
 * cached list in place, while play and collect events drop a cache and reload it. A login request
 * shows a QR code and then polls VIP info on a timer until a VIP info response arrives. `onStart`
 * registers for events; `onStop` undoes this, stops polling and cancels this presenter's requests.
 */
package com.lordara.video.search.business.history;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.vip.coupon.MyCouponActivity;
import com.lordara.video.search.business.vip.detail.AccountActivity;
import com.lordara.video.search.business.vip.sale.VipSaleActivity;
import com.lordara.video.search.data.LoginReq;
import com.lordara.video.search.data.LoginResp;
import com.lordara.video.search.data.LogoutReq;
import com.lordara.video.search.data.LogoutResp;
import com.lordara.video.search.data.VipInfoReq;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.event.CollectEvent;
import com.lordara.video.search.data.event.DeleteEvent;
import com.lordara.video.search.data.event.LoginEvent;
import com.lordara.video.search.data.event.PlayEvent;
import com.lordara.video.search.data.event.SubjectCollectEvent;
import com.lordara.video.search.database.CollectDao;
import com.lordara.video.search.database.CollectionDao;
import com.lordara.video.search.database.HistoryDao;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class HistoryPresenter implements HttpObserver, HistoryContract.HistoryContractPresenter {

    /**
     * Created with the no-argument constructor, so the poll runnable runs on the looper of the
     * thread that built the presenter.
     */
    private Handler handler = new Handler();
    private HistoryContract.HistoryContractView view;
    /**
     * Poll interval in seconds; the login response overwrites it and the runnable raises it back
     * to at least 5.
     */
    private int pollInterval = 5;
    /**
     * These IDs are how `onHttpSuccess` tells apart the three responses that share this observer.
     */
    private String vipInfoRequestId, loginRequestId, logoutRequestId;
    //是否为儿童历史记录
    private boolean isChildHistory = false;

    /**
     * A null list means "not loaded"; load methods query the DAO only then, and `clearCache` and
     * the events reset them to null.
     */
    private List<SearchItem> historyItems;
    private List<SearchItem> collectItems;
    private List<SearchItem> subjectItems;
    private HistoryDao historyDao;
    private CollectionDao collectDao;
    private CollectDao subjectDao;

    HistoryPresenter(HistoryContract.HistoryContractView view, boolean isChildHistory) {
        this.view = view;
        this.isChildHistory = isChildHistory;
        this.view.onResult(this);
    }

    @Override
    public void onStart() {
        EventBus.getDefault().register(this);
        // The load methods also call `initDaos`, so loading works even before `onStart`.
        initDaos();
    }

    private void initDaos() {
        if (historyDao == null) {
            historyDao = new HistoryDao();
        }
        if (collectDao == null) {
            collectDao = new CollectionDao();
        }
        if (subjectDao == null) {
            subjectDao = new CollectDao();
        }
    }

    private void requestLogin() {
        LoginReq req = new LoginReq();
        loginRequestId = req.execute(this, LoginResp.class);
    }

    @Override
    public void loadVipInfo() {
        VipInfoReq req = new VipInfoReq();
        vipInfoRequestId = req.execute(this, VipInfoResp.class);
    }

    @Override
    public void onStop() {
        // Stops polling, unregisters from events and cancels pending requests grouped under this
        // presenter, so no callback reaches a stopped view.
        handler.removeCallbacks(pollRunnable);
        loginPolling = false;
        EventBus.getDefault().unregister(this);
        RequestManager.getTarget().cancelGroup(this);
    }

    @Override
    public void login() {
        // Removing any earlier poll first keeps a single poll chain running when login is
        // requested again.
        handler.removeCallbacks(pollRunnable);
        loginPolling = false;
        requestLogin();
    }

    @Override
    public void loadHistory() {
        // Showing any list ends QR polling, as the login view is no longer the one shown.
        handler.removeCallbacks(pollRunnable);
        loginPolling = false;
        initDaos();
        if (historyItems == null) {
            // The cached list is the same instance that `onDeleteEvent` later edits in place.
            historyItems = historyDao.queryRecent(isChildHistory);
        }
        view.showHistory(historyItems);
    }

    @Override
    public void loadCollect() {
        handler.removeCallbacks(pollRunnable);
        loginPolling = false;
        initDaos();
        if (collectItems == null) {
            collectItems = collectDao.queryItemsByType(isChildHistory);
        }
        view.showCollect(collectItems);
    }

    @Override
    public void loadSubject() {
        handler.removeCallbacks(pollRunnable);
        loginPolling = false;
        initDaos();
        if (subjectItems == null) {
            subjectItems = subjectDao.getCollects(isChildHistory);
        }
        view.showSubject(subjectItems);
    }

    private void clearCache(String from) {
        // Only nulls the caches; nothing is redrawn until the next load call.
        LogUtils.log(HistoryPresenter.class.getSimpleName(), "clearCache from " + from);
        historyItems = null;
        collectItems = null;
        subjectItems = null;
    }

    //轮询接口
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself after every tick; the chain ends when a VIP info response arrives
            // or a load, login or `onStop` removes it.
            loadVipInfo();
            // A server interval of 2 becomes 5 here, while 10 stays 10.
            pollInterval = pollInterval < 5 ? 5 : pollInterval;
            handler.postDelayed(this, pollInterval * 1000);
        }
    };

    //删除之后更新缓存列表并刷新UI
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onDeleteEvent(DeleteEvent deleteEvent) {
        if (DebugLogger.isEnabled())
            LogUtils.log(HistoryPresenter.class.getSimpleName(), "DeleteEvent:" + deleteEvent);
        // Values 1, 2 and 3 select history, collections and subjects. A list that was never loaded
        // is skipped, since nothing of it is on screen.
        switch (deleteEvent.mPosition) {
            case 1:
                if (historyItems == null) break;
                // A negative count empties the whole list; otherwise only the one item is removed.
                if (deleteEvent.mDeleteCount < 0) {
                    historyItems.clear();
                } else {
                    // Removal relies on `SearchItem.equals`; if no element matches, the list stays
                    // unchanged but is still redrawn.
                    historyItems.remove(deleteEvent.mSearchItem);
                }
                view.showHistory(historyItems);
                break;
            case 2:
                if (collectItems == null) break;
                if (deleteEvent.mDeleteCount < 0) {
                    collectItems.clear();
                } else {
                    collectItems.remove(deleteEvent.mSearchItem);
                }
                view.showCollect(collectItems);
                break;
            case 3:
                if (subjectItems == null) break;
                if (deleteEvent.mDeleteCount < 0) {
                    subjectItems.clear();
                } else {
                    subjectItems.remove(deleteEvent.mSearchItem);
                }
                view.showSubject(subjectItems);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onCollectEvent(CollectEvent collectEvent) {
        LogUtils.log("onCollectEvent", "updateCollectData");
        if (collectItems != null) {
            // Dropping the cache makes `loadCollect` query the DAO again instead of showing the
            // stale list.
            collectItems = null;
        }
        loadCollect();
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onPlayEvent(PlayEvent playEvent) {
        LogUtils.log("onPlayEvent", "updateHistoryView");
        if (historyItems != null) {
            historyItems = null;
        }
        loadHistory();
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onSubjectCollectEvent(SubjectCollectEvent subjectCollectEvent) {
        LogUtils.log("onSubjectCollectEvent", "updateSubjectCollectData");
        if (subjectItems != null) {
            subjectItems = null;
        }
        loadSubject();
    }

    @Override
    public void logout() {
        LogoutReq req = new LogoutReq();
        logoutRequestId = req.execute(this, LogoutResp.class);
    }

    @Override
    public void openVipSale(Context context) {
        context.startActivity(new Intent(context, VipSaleActivity.class));
    }

    @Override
    public void openAccount(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("AccountPageId", 1);
        context.startActivity(intent);
    }

    @Override
    public void openCoupon(Context context) {
        context.startActivity(new Intent(context, MyCouponActivity.class));
    }

    /**
     * True between a login response and the first VIP info response after it.
     */
    private boolean loginPolling = false;

    @Override
    public void onHttpSuccess(String requestId, Object data) {
        // Responses with an ID matching none of the three requests are ignored.
        if (requestId.equals(logoutRequestId)) {
            LogoutResp resp = (LogoutResp) data;
            DplusReportHelper.reportLogoutResult(resp.isStatus());
            if (resp.isStatus()) {
                // On a successful logout the caches are dropped, the session is cleared and a
                // `LoginEvent` with null is posted to notify subscribers.
                clearCache("logout");
                //注销
                Session.clearLoginCache();
                EventBus.getDefault().post(new LoginEvent(null));
            } else {
                ToastUtils.showShort(resp.getDesc());
            }
        } else if (requestId.equals(loginRequestId)) {
            LoginResp resp = (LoginResp) data;
            // The first delay uses the server value as is; the runnable's minimum of 5 applies
            // only from the second tick.
            pollInterval = resp.getInterval();
            view.showLoginQr(resp.getQr(), resp.getBackground());
            //按服务端返回的间隔轮询会员信息
            handler.postDelayed(pollRunnable, pollInterval * 1000);
            loginPolling = true;
        } else if (requestId.equals(vipInfoRequestId)) {
            VipInfoResp resp = (VipInfoResp) data;
            // Set only while QR polling runs, so the scan-login report is sent once and not for a
            // plain `loadVipInfo`.
            if (loginPolling) {
                loginPolling = false;
                //个人中心扫码登陆完成
                DplusReportHelper.reportPersonalQrLogin(resp.getName());
            }
            // The first successful VIP info ends polling.
            handler.removeCallbacks(pollRunnable);
            //清空缓存
            if (Session.getVipInfo() == null) {
                clearCache("login");
            }
            //保存用户信息
            Session.setVipInfo(resp);
        }
    }

    @Override
    public void onHttpError(String requestId, int serverCode, HttpError error) {
        // Only a 403 on the VIP info request clears the stored info. Other errors are ignored, and
        // polling continues because the runnable has already reposted itself.
        if (requestId.equals(vipInfoRequestId) && serverCode == 403) {
            //403 授权失败
            Session.setVipInfo((VipInfoResp) null);
        }
    }
}
