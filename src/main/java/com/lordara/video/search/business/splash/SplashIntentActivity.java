/*
 * Routes launch intents that carry a "type" extra to a target screen. onResume turns the search
 * and history actions into a type and sends typeless intents to SplashActivity. handleIntent then
 * loads navigation data and makes sure the source app list exists, requesting the policy when it
 * is empty and retrying after 1 s on 597 or 599, before dispatchIntent maps the type to a target
 * activity. With stay true the target starts for a result and MainActivity opens when it returns;
 * with stay false the activity finishes right after launching the target. The coupon type can
 * instead show a login dialog, whose login and dismiss events either redispatch or finish.
 */
package com.lordara.video.search.business.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lordara.base.hotpatch.HotPatchManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.version.VersionManager;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.dict.DictUtils;
import com.lordara.video.search.base.update.UpdateCheckListener;
import com.lordara.video.search.business.actor.rank.ActorRankActivity;
import com.lordara.video.search.business.catchvideo.CatchActivity;
import com.lordara.video.search.business.detail.DetailActivity;
import com.lordara.video.search.business.history.HistoryActivity;
import com.lordara.video.search.business.history.HistoryChildActivity;
import com.lordara.video.search.business.hot.HotActivity;
import com.lordara.video.search.business.main.MainActivity;
import com.lordara.video.search.business.quick.QuickActivity;
import com.lordara.video.search.business.search.SearchActivity;
import com.lordara.video.search.business.star.StarActivity;
import com.lordara.video.search.business.subclass.SubclassActivity;
import com.lordara.video.search.business.subclass.SubclassChildActivity;
import com.lordara.video.search.business.subject.SubjectActivity;
import com.lordara.video.search.business.vip.buy.LoginDialog;
import com.lordara.video.search.business.vip.buy.PayActivity;
import com.lordara.video.search.business.vip.coupon.MyCouponActivity;
import com.lordara.video.search.business.vip.sale.VipSaleActivity;
import com.lordara.video.search.data.LoginResp;
import com.lordara.video.search.data.NaviResp;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.event.LoginDismissEvent;
import com.lordara.video.search.data.event.LoginEvent;
import com.lordara.video.search.database.NaviDbHelper;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.NanGuaUtil;
import com.lordara.video.search.utils.QiYiUtil;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.TencentUtil;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.utils.request.NaviRequester;
import com.lordara.video.search.utils.request.VipInfoRequester;
import com.zalnotix.base.reporter.EventReporter;
import com.zalnotix.source.MultiSource;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.source.request.SourceController;
import com.zalnotix.source.request.VipHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.Subscribe;

import java.util.List;

public class SplashIntentActivity extends BaseActivity implements NaviRequester.NaviListener {

    /**
     * Carries the delayed policy retry; onDestroy removes any post still pending.
     */
    private Handler retryHandler = new Handler();
    /**
     * Navigation data from the database or from NaviRequester's callback; startMainActivity passes
     * it along and onActivityResult needs it non-null.
     */
    private NaviResp naviResp;
    /**
     * Read from the "stay" extra, default true: true opens MainActivity after the target returns,
     * false just launches the target and finishes.
     */
    private boolean stay = true;
    /**
     * Reset on each onResume from EventReporter; it gates the patch and update checks, the
     * login-state syncs and the jump report.
     */
    private boolean fromOtherApp = false;
    /**
     * Set only in the coupon branch when there is no VIP info; onLoginEvent uses its presence as
     * the sign that a login was awaited.
     */
    private LoginDialog loginDialog;

    /**
     * Scheduled 1 s after a 597 or 599 policy error; it reruns the whole policy request.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestPolicy();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_intent;
    }

    @Override
    protected boolean isReportEnabled() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A restored instance does not route again: with stay true it opens MainActivity, and in
        // both cases it finishes at once.
        if (savedInstanceState != null) {
            stay = getIntent().getBooleanExtra("stay", true);
            if (stay) {
                LogUtils.log("WaSplashIntentActivity", "截留");
                startMainActivity();
            }

            finish();
            return;
        }

        // Clears these preference keys and the skip source before a fresh route; handleIntent sets
        // the skip source again from the "from" extra.
        SpHelper.getInstance().remove("PopWhich");
        SpHelper.getInstance().remove("CallBack");
        SpHelper.getInstance().remove("YouKuActiveCount");
        SpHelper.getInstance().remove("PrevVersion");
        Session.setSkipFrom("");

        // Registered only on the fresh path so the login and login-dismiss events reach this
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        fromOtherApp = EventReporter.getInstance().isOtherApp();
        // These patch, update and login-state checks run on every resume while the launch counts
        // as coming from another app.
        if (fromOtherApp) {
            HotPatchManager.requestPatch(this);
            checkOldUserUpdate();
        }

        Intent intent = getIntent();
        // Each action maps to a type only when the caller left "type" unset, so an explicit type
        // always wins.
        if ("com.lordara.video.search.ACTION_SEARCH".equals(intent.getAction())) {
            if (!intent.hasExtra("type")) {
                intent.putExtra("type", "search");
            }
        } else if ("com.lordara.video.search.ACTION_HISTORY".equals(intent.getAction())) {
            if (!intent.hasExtra("type")) {
                intent.putExtra("type", "history");
            }
        }

        // An intent with nothing to route goes through the normal splash screen instead.
        if (!intent.hasExtra("type")) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            handleIntent(intent);

            if (fromOtherApp) {
                TencentUtil.sendTencentLoginRequest(this);
                QiYiUtil.checkLoginStatus(this);
                SpHelper.getInstance().putBoolean("NeedReportTX", true);
                NanGuaUtil.syncState(true);
                VipHelper.syncVipState();

                // Reports the login state: the VIP name when logged in with VIP info, otherwise
                // the not-logged-in label with an empty VIP name.
                new VipInfoRequester().requestVipInfo(new VipInfoRequester.VipInfoListener() {
                    @Override
                    public void onVipInfo(boolean isLogin, VipInfoResp vipInfoResp) {
                        String login = "";
                        String vip = "";
                        if (isLogin && vipInfoResp != null) {
                            login = "已登录";
                            vip = vipInfoResp.getName();
                        } else {
                            login = "未登录";
                        }

                        DplusReportHelper.reportLoginStatus(login, vip);
                    }
                });
            }

        }
    }

    private void checkOldUserUpdate() {
        boolean oldUser = SpHelper.getInstance().getBoolean("OldUser", false);
        // Only users flagged "OldUser" get the version check.
        if (oldUser) {
            VersionManager.getInstance().checkVersion(new UpdateCheckListener(this, true));
        }
    }

    private void handleIntent(Intent intent) {
        // stay is read again here because this path is the fresh launch; initData only reads it
        // for restored instances.
        stay = intent.getBooleanExtra("stay", true);
        String from = intent.getStringExtra("from");
        Session.setSkipFrom(from);

        // When the database has no navi, the network request fills naviResp later through
        // onNaviLoaded, so it can still be null when the target returns, and then MainActivity is
        // not opened.
        naviResp = NaviDbHelper.loadNavi();
        Session.updateCluster(naviResp);
        if (naviResp == null) {
            NaviRequester naviRequester = new NaviRequester(this);
            naviRequester.requestNavi(0);
        }
        // Dispatch waits for the source app list: when it is empty, requestPolicy loads it and
        // dispatches from its callback.
        if (isSourceAppsEmpty()) {
            requestPolicy();
        } else {
            dispatchIntent(intent);
        }
    }

    /**
     * Maps in two steps: the type string becomes countType, then countType picks the target intent
     * and builds msg, a text of the used extras for the log or the jump report. An unknown type
     * leaves countType at -1, so no target is built and only the configuration-error log line is
     * written. In each caller shown here the argument is getIntent().
     */
    private void dispatchIntent(Intent intent) {
        Intent targetIntent = null;
        String msg = "";
        String type = intent.getStringExtra("type");

        int countType = -1;
        switch (type) {
            case "search":
                countType = 0;
                break;
            case "history":
                countType = 1;
                break;
            case "favorite":
                countType = 2;
                break;
            case "hot":
                countType = 3;
                break;
            case "subject":
                countType = 4;
                break;
            case "detail":
                countType = 5;
                break;
            case "subclass":
                countType = 6;
                break;
            case "quick":
                countType = 7;
                break;
            case "activity":
                countType = 8;
                break;
            case "buycard":
                countType = 9;
                break;
            case "vipsale":
                countType = 10;
                break;
            case "superstar":
                countType = 11;
                break;
            case "zhuiju":
                countType = 12;
                break;
            case "childhistory":
                countType = 13;
                break;
            case "childstar":
                countType = 14;
                break;
            case "vipcenter":
                countType = 15;
                break;
            case "coupon":
                countType = 16;
                break;
        }
        switch (countType) {
            case 0:
                // 搜索
                targetIntent = new Intent(this, SearchActivity.class);
                if (intent.hasExtra("key")) {
                    String key = intent.getStringExtra("key");
                    msg = "关键字:" + key;
                    targetIntent.putExtra("SearchKey", key);
                }
                break;
            case 1:
                // 观看记录
                targetIntent = new Intent(this, HistoryActivity.class);
                break;
            // favorite here and activity (8) build no target, so they always end in the
            // configuration-error log.
            case 2:
                // 追剧收藏
                break;
            case 3:
                // 今日热点
                targetIntent = new Intent(this, HotActivity.class);
                // Position is copied only when present; without it the target opens with no
                // position extra.
                if (intent.hasExtra("position")) {
                    msg = "下标:" + intent.getIntExtra("position", 0);
                    targetIntent.putExtra("position", intent.getIntExtra("position", 0));
                }
                break;
            case 4:
                // 专题
                if (intent.hasExtra("id")) {
                    int id = intent.getIntExtra("id", -1);
                    msg = "专题ID:" + id;
                    targetIntent = buildSubjectIntent(id);
                } else {
                    msg = "跳专题，没配id参数";
                }
                break;
            case 5:
                // 详情
                if (intent.hasExtra("id") && intent.hasExtra("name")) {
                    int videoId = intent.getIntExtra("id", -1);
                    String videoName = intent.getStringExtra("name");
                    msg = "视频ID:" + videoId + "/视频名称:" + videoName;
                    targetIntent = buildDetailIntent(videoId, videoName);
                } else {
                    msg = "跳详情页，没配id或者没配name参数";
                }
                break;
            case 6:
                // 二级分类
                if (intent.hasExtra("id") && intent.hasExtra("typeid")) {
                    int videoId = intent.getIntExtra("id", -1);
                    int typeId = intent.getIntExtra("typeid", -1);
                    // childid is optional; its -1 default adds no position extra, since
                    // buildSubclassIntent only copies positive values.
                    int childId = intent.getIntExtra("childid", -1);

                    msg = "typeId:" + typeId + "/childId:" + childId;
                    String name = "";
                    // This checks getIntent() while reading from the parameter; every caller
                    // passes getIntent(), so both are the same extras.
                    if (getIntent().hasExtra("name")) {
                        name = intent.getStringExtra("name");
                    }
                    targetIntent = buildSubclassIntent(name, videoId, typeId, childId);
                } else {
                    msg = "跳二级分类，没配id或者没配typeid参数";
                }
                break;
            case 7:
                // 快速搜索
                if (intent.hasExtra("typeid")) {
                    int typeId = intent.getIntExtra("typeid", -1);
                    String name = intent.getStringExtra("name");
                    int category = intent.getIntExtra("category", 0);
                    String categoryName = intent.getStringExtra("categoryName");
                    msg = "关键字:" + name + "/类型:" + typeId + "/视频类型:" + category;

                    String actor = intent.getStringExtra("Actor");
                    String director = intent.getStringExtra("director");
                    String year = intent.getStringExtra("year");
                    String startYear = intent.getStringExtra("startyear");
                    String endYear = intent.getStringExtra("endyear");
                    String tag = intent.getStringExtra("tag");
                    String region = intent.getStringExtra("region");
                    String language = intent.getStringExtra("language");

                    targetIntent = new Intent(this, QuickActivity.class);
                    targetIntent.putExtra("SearchKey", name);
                    targetIntent.putExtra("type", typeId);
                    targetIntent.putExtra("category", category);
                    targetIntent.putExtra("categoryName", categoryName);

                    targetIntent.putExtra("Actor", actor);
                    targetIntent.putExtra("director", director);
                    targetIntent.putExtra("year", year);
                    targetIntent.putExtra("startyear", startYear);
                    targetIntent.putExtra("endyear", endYear);
                    targetIntent.putExtra("tag", tag);
                    targetIntent.putExtra("region", region);
                    targetIntent.putExtra("language", language);
                } else {
                    msg = "跳快速搜索，没配typeid参数";
                }
                break;
            case 8:
                // 活动
                break;
            case 9:
                // 买会员
                int id = intent.getIntExtra("typeid", -1);
                if (id > 0) {
                    targetIntent = new Intent(this, PayActivity.class);
                    targetIntent.putExtra("VipCardType", id);
                    msg = "会员卡类型:" + id;
                } else {
                    msg = "跳买卡页，没配typeid参数";
                }
                break;
            case 10:
                // 折扣会员列表
                targetIntent = new Intent(this, VipSaleActivity.class);
                break;
            case 11:
                // 群星汇聚
                targetIntent = new Intent(this, ActorRankActivity.class);
                break;
            case 12:
                // 追剧日历
                targetIntent = new Intent(this, CatchActivity.class);
                break;
            case 13:
                // 儿童历史
                targetIntent = new Intent(this, HistoryChildActivity.class);
                // Position defaults to 0 when absent.
                targetIntent.putExtra("position", intent.getIntExtra("position", 0));
                break;
            case 14:
                // 儿童明星
                targetIntent = new Intent(this, StarActivity.class);
                break;
            case 15:
                // 个人中心
                if (intent.hasExtra("id")) {
                    targetIntent = new Intent(this, HistoryActivity.class);
                    int index = intent.getIntExtra("id", 0);
                    targetIntent.putExtra("position", index);
                    msg = "tab下标:" + index;
                } else {
                    msg = "跳个人中心，没配id参数";
                }
                break;
            case 16:
                // With VIP info in the session the coupon screen opens; otherwise a login dialog
                // is built, using the session's QR code and interval when a login response already
                // exists.
                if (Session.getVipInfo() != null) {
                    targetIntent = new Intent(this, MyCouponActivity.class);
                } else {
                    // 微信授权登录
                    if (Session.getLoginResp() != null) {
                        LoginResp loginResp = Session.getLoginResp();
                        loginDialog = new LoginDialog(this, loginResp.qr, loginResp.interval, "微信扫码，登录即可查看", false);
                    } else {
                        loginDialog = new LoginDialog(this, "微信扫码，登录即可查看");
                    }
                }
                // The dialog replaces the target: a later successful LoginEvent dispatches this
                // intent again and a LoginDismissEvent finishes the activity.
                if (targetIntent == null && loginDialog != null) {
                    loginDialog.show();
                }
                break;
        }

        if (targetIntent != null) {
            LogUtils.log("WaSplashIntentActivity", "fromOtherApp=" + fromOtherApp);
            // Only launches from another app are reported, with the type turned into a description
            // through the "dictSkipType" dictionary.
            if (fromOtherApp) {
                String typeDes = DictUtils.getValueByKey("dictSkipType", type);
                DplusReportHelper.reportJumpOtherAppInfo(typeDes, msg);
            }
            // stay false launches and finishes; stay true waits for the result under request code
            // 2000, which onActivityResult checks before opening MainActivity.
            if (!stay) {
                startActivity(targetIntent);
                finish();
            } else {
                startActivityForResult(targetIntent, 2000);
            }
        } else if (!"coupon".equals(type)) {
            LogUtils.log("onSlotClick", "数据配置错误：" + msg);
        }
    }


    /**
     * typeId 4 selects the child variant. The "type" extra carries id and "TypeId" carries typeId,
     * e.g. ("x", 10, 4, 2) opens SubclassChildActivity with position 2, type 10 and TypeId 4.
     */
    private Intent buildSubclassIntent(String title, int id, int typeId, int childId) {
        Intent intent;
        if (typeId == 4) {
            intent = new Intent(this, SubclassChildActivity.class);
        } else {
            intent = new Intent(this, SubclassActivity.class);
        }
        if (childId > 0) {
            intent.putExtra("position", childId);
        }
        intent.putExtra("Title", title);
        intent.putExtra("type", id);
        intent.putExtra("TypeId", typeId);
        return intent;
    }

    /**
     * Acts only for a successful login and only after this activity built a login dialog.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginEvent(LoginEvent event) {
        if (event.info != null) {
            // 用户登录成功，重新处理数据
            if (loginDialog != null) {
                dispatchIntent(getIntent());
            }
        }
    }

    /**
     * Any dismiss of the login dialog ends this routing activity.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginDismissEvent(LoginDismissEvent event) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.log("WaSplashIntentActivity", "isStay=" + stay + ",naviResp==null:" + (naviResp == null));
        if (requestCode == 2000 && stay && naviResp != null) {
            startMainActivity();
        }

        finish();
    }

    /**
     * CLEAR_TOP closes activities above an existing MainActivity in the task instead of stacking a
     * new one on top; the navi data travels as the "NaviResp" parcelable.
     */
    private void startMainActivity() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("NaviResp", naviResp);
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtras(bundle);
        startActivity(mainIntent);
    }

    /**
     * Returns null for an id of 0 or less, which dispatchIntent treats as no target.
     */
    private Intent buildSubjectIntent(int id) {
        Intent intent = null;
        if (id > 0) {
            intent = new Intent(this, SubjectActivity.class);
            intent.putExtra("subjectId", id);
        }
        return intent;
    }


    /**
     * Returns null unless the id is positive and the name non-empty.
     */
    private Intent buildDetailIntent(int videoId, String videoName) {
        Intent intent = null;
        if (videoId > 0 && !TextUtils.isEmpty(videoName)) {
            SearchItem item = new SearchItem(videoId, videoName);
            intent = new Intent(this, DetailActivity.class);
            intent.putExtra("SearchItem", item);
            intent.putExtra("type", 9999);
        }

        return intent;
    }

    @Override
    public void onNaviError(int errorCode) {

    }

    @Override
    public void onNaviLoaded(NaviResp naviResp) {
        this.naviResp = naviResp;
    }


    /**
     * A null list and an empty list both count as empty.
     */
    private boolean isSourceAppsEmpty() {
        List<AppBean> list = MultiSource.INSTANCE.getSourceApps();
        if (list == null || list.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * On success the apps are stored through AppUtils and the intent dispatched. Errors 597 and
     * 599 replace any pending retry with a new one 1 s later; any other error dispatches anyway
     * with whatever source list exists.
     */
    private void requestPolicy() {
        MultiSource.INSTANCE.reqPolicy(new SourceController.SourceListener() {
            @Override
            public void onAppsLoaded(List<AppBean> apps) {
                AppUtils.setApps(apps);

                dispatchIntent(getIntent());
            }

            @Override
            public void onRequestError(String message, int errorCode, HttpError httpError) {
                // 597/599：1s后重试
                if (errorCode == 597 || errorCode == 599) {
                    retryHandler.removeCallbacks(refreshRunnable);
                    retryHandler.postDelayed(refreshRunnable, 1000);
                } else {
                    dispatchIntent(getIntent());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        retryHandler.removeCallbacks(refreshRunnable);

        EventBus.getDefault().unregister(this);
    }
}
