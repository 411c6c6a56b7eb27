/*
 * A TV account and library screen with five navigation tabs: user account, watch history,
 * favourites, favourite subjects and about. History, favourites and subjects share one
 * RecyclerView, while the account and about tabs use their own panels. A tab change goes through
 * loadTab, which either fills a panel directly or asks the presenter for data. The data comes back
 * through showHistory, showCollect or showSubject, and each of these drops the result if the user
 * has already moved to another tab. The navigation position, vipInfo (null meaning not logged in)
 * and focusPosition are the shared state read by almost every method. Focus moves are steered in
 * onInterceptFocusSearch, and the focus frame is placed in onFocusedRectChanged.
 */
package com.lordara.video.search.business.history;

import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.KGridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.MarginItemDecoration;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.lordara.base.version.VersionManager;
import com.lordara.base.version.listener.ApkDownloadListener;
import com.lordara.base.version.listener.AutoUpdateCallback;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.BaseTvFrameLayout;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.base.update.UpdateDialog;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.business.subject.SubjectActivity;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.event.LoginEvent;
import com.lordara.video.search.data.event.UpdateOrdersEvent;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.VersionUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.ScrollNavView;
import com.lordara.video.search.view.focus.DrawableFocusView;

import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The implemented interfaces let the layout managers report scroll state, let the parent frame
 * report focus changes, focus searches and focused rectangles, let the presenter push results, and
 * let the navigation report tab changes.
 */
public class HistoryActivity extends BaseActivity implements KGridLayoutManager.ScrollListener,
        BaseTvFrameLayout.TvFocusCallback, HistoryContract.HistoryContractView, ScrollNavView.OnNavItemListener {
    @Bind(R.id.parent)
    BaseTvFrameLayout mParentView;
    @Bind(R.id.navigation)
    ScrollNavView mNavigationView;
    @Bind(R.id.focus_view)
    DrawableFocusView mFocusView;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_app_version)
    TextView tvAppVersion;
    @Bind(R.id.user)
    View mUserParentView;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.about_us)
    View mAboutUsView;

    @Bind(R.id.vip_icon)
    CircleImageView mVipIconView;

    @Bind(R.id.ll_login)
    View mLoginView;
    @Bind(R.id.imv_bg)
    ImageView mLoginBgView;
    @Bind(R.id.imv_qr_code)
    ImageView mLoginCodeView;
    @Bind(R.id.ll_user)
    View mUserView;
    @Bind(R.id.vip_name)
    TextView mVipNameView;
    @Bind(R.id.wa_money)
    View mWaMoney;
    @Bind(R.id.vip_wa_money)
    TextView mWaMoneyView;
    @Bind(R.id.vip_money)
    TextView mVipMoneyView;
    @Bind(R.id.vip_card_count)
    TextView mVipCardCountView;

    @Bind(R.id.empty)
    View mEmptyView;
    @Bind(R.id.empty2_title)
    TextView mEmptyTitle;
    @Bind(R.id.empty2_msg)
    TextView mEmptyMsg;
    /**
     * A single loading indicator is shared by all tabs; each show method and panel switch hides it
     * again.
     */
    @Bind(R.id.loading)
    View mLoadingView;
    //新手引导泡泡提示
    @Bind(R.id.notification_view)
    View mNotificationView;

    /**
     * The adapter position of the last focused grid cell. It is reset to 0 on a tab change and
     * snapped to a row start when focus enters the grid from the navigation.
     */
    private int focusPosition = 0;

    /**
     * Assigned only in onResult; every presenter call in this class depends on that having
     * happened.
     */
    private HistoryContract.HistoryContractPresenter presenter;

    /**
     * Null means no logged-in user. This decides between the QR login panel and the account panel,
     * and whether empty lists show a login hint.
     */
    private VipInfoResp vipInfo;
    /**
     * Cleared the first time a list tab opens, so the bubble appears at most once per activity
     * instance.
     */
    private boolean notificationPending = true; // 泡泡提示只显示一次
    /**
     * Tab to open first; 1 is the history tab unless the intent carries a "position" extra.
     */
    private int initialPosition = 1;

    /**
     * Both adapters are attached to the same RecyclerView in turn; subjectAdapter serves tab 3 and
     * historyAdapter serves tabs 1 and 2.
     */
    private HistoryAdapter historyAdapter, subjectAdapter;
    /**
     * 5 columns for history and favourites and 4 for subjects; onInterceptFocusSearch repeats
     * these column counts to find row starts.
     */
    private KGridLayoutManager historyLayoutManager, subjectLayoutManager;

    // RecyclerView 的边距，用于偏移焦点框
    private int leftMargin, topMargin;

    //更新管理
    @Bind(R.id.tv_cur_version)
    TextView tvCurVersion;
    @Bind(R.id.tv_version_status)
    TextView tvVerStatus;
    @Bind(R.id.iv_version_right)
    ImageView ivVerRight;
    @Bind(R.id.check_update_loading)
    View mCheckUpdateLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    /**
     * The order matters. The presenter has to be in place before setupViews, because loadTab can
     * call presenter.login or a load method. readArguments has to run before setupViews, because
     * setupViews selects initialPosition.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the subscriber methods below receive
        // events only between these two points.
        EventBus.getDefault().register(this);

        // No reference is kept. The presenter field is filled through onResult, and
        // presenter.onStart a few lines later needs that to have happened during this
        // construction.
        new HistoryPresenter(this, false);

        readArguments();
        setupViews();

        presenter.onStart();

        presenter.loadVipInfo();
        // A version name such as 3.1 is shown as "v3.1".
        tvAppVersion.setText(String.format("v%s", VersionUtils.getVersionName()));
    }

    private void readArguments() {
        // A snapshot of the session's user at start-up; loginEvent replaces it later.
        vipInfo = Session.getVipInfo();

        // Without the extra the screen opens on the history tab; a value outside 0..4 matches no
        // case in loadTab, so no tab content loads.
        if (getIntent().hasExtra("position")) {
            // 指定首个打开的位置
            initialPosition = getIntent().getIntExtra("position", initialPosition);
        }
    }

    /**
     * The navigation and adapters must exist before loadTab. setSelectItem must come before
     * loadTab too, because loadTab and the show callbacks compare against the navigation's current
     * position.
     */
    private void setupViews() {

        tvCurVersion.setText("当前版本：v6.14.00");
        tvVerStatus.setText("更新版本");

        // The empty panel stays hidden until a list result comes back empty.
        mEmptyView.setVisibility(View.GONE);
        mEmptyTitle.setTextColor(this.getResources().getColor(R.color.white));
        mEmptyMsg.setTextColor(this.getResources().getColor(R.color.white));

        mVipIconView.setBorderColor(Color.argb(255, 132, 139, 153));
        // getRealSize converts the design value 10 into the real pixel size for this screen.
        mVipIconView.setBorderWidth(LayoutUtils.INSTANCE.getRealSize(10));


        mFocusView.setDrawable(R.drawable.ic_default_rect_focus);
        mParentView.setOnGlobalChangeCallBack(this);

        setupNavigation();
        setupAdapters();

        mNavigationView.setSelectItem(initialPosition);
        loadTab(initialPosition);
    }

    /**
     * The order in which items are added fixes the tab indices 0 to 4 used by getTabTitle,
     * loadTab, openItem, onKeyDown and onInterceptFocusSearch.
     */
    private void setupNavigation() {
        mNavigationView.setItemListener(this);

        List<ScrollNavView.NavItem> items = new ArrayList<>();
        items.add(createNavItem(getResources().getString(R.string.history_user)));
        items.add(createNavItem(getResources().getString(R.string.history_history)));
        items.add(createNavItem(getResources().getString(R.string.history_collected)));
        items.add(createNavItem(getResources().getString(R.string.history_subject_collected)));
        items.add(createNavItem(getResources().getString(R.string.history_about_us)));

        mNavigationView.setItems(items, null);
    }

    private ScrollNavView.NavItem createNavItem(String name) {
        ScrollNavView.NavItem item = new ScrollNavView.NavItem();
        item.setSize(280, 115);
        item.setTextInfo(name, LayoutUtils.INSTANCE.getRealSize(40), Gravity.CENTER);
        item.setIconResources(0, 0, 0);
        item.setBackgroundResources(0, R.drawable.ic_default_btn_selected, R.drawable.ic_default_btn_focus);
        item.setMargins(50, 0, 0, 0);
        return item;
    }

    /**
     * Reloads the user's details only when the account panel is showing on tab 0, so returning to
     * the screen refreshes balance and name there.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mNavigationView != null && mUserView.getVisibility() == View.VISIBLE && mNavigationView.getCurrentPosition() == 0) {
            // try once to load when entry this page
            presenter.loadVipInfo();
        }
    }

    /**
     * Reports the current tab's title under a single key; before the navigation is bound it
     * reports an empty title.
     */
    @Override
    protected Map<String, Object> getPageParams() {
        String title = mNavigationView!=null?getTabTitle(this.mNavigationView.getCurrentPosition()):"";
        Map<String, Object> params = new HashMap<>();
        params.put("tab标题", title);
        return params;
    }

    /**
     * Maps a tab index to its label in the same order as setupNavigation; any other index gives
     * "".
     */
    private String getTabTitle(int position){
        String title = "";
        switch (position){
            case 0: title = getResources().getString(R.string.history_user); break;
            case 1: title = getResources().getString(R.string.history_history); break;
            case 2: title = getResources().getString(R.string.history_collected); break;
            case 3: title = getResources().getString(R.string.history_subject_collected); break;
            case 4: title = getResources().getString(R.string.history_about_us); break;
        }

        return title;
    }

    /**
     * Both layout managers report scrolling to this activity, which locks the navigation while the
     * grid scrolls.
     */
    private void setupAdapters() {
        historyLayoutManager = new KGridLayoutManager(this, 5);
        historyLayoutManager.setScrollListener(this);
        subjectLayoutManager = new KGridLayoutManager(this, 4);
        subjectLayoutManager.setScrollListener(this);

        // The decoration belongs to the RecyclerView, so it applies to whichever adapter is
        // attached at the time.
        mRecyclerView.addItemDecoration(new MarginItemDecoration(10, LayoutUtils.INSTANCE.getRealHeight(15)));

        // Margins are read once and used in onFocusedRectChanged(Rect) to move the focus frame into the parent's
        // coordinates. They stay 0 when the layout params carry no margins.
        if (mRecyclerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            leftMargin = ((ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams()).leftMargin;
            topMargin = ((ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams()).topMargin;
        }

        // One HistoryAdapter class serves both grids; the boolean differs between the history
        // instance and the subject instance.
        historyAdapter = new HistoryAdapter(this, false, 0.0f);
        historyAdapter.setOnItemFocusListener(new BaseRecyclerAdapter.OnItemFocusListener() {
            @Override
            public void onItemFocusChange(View view, int position, boolean hasFocus) {
                // A negative position is ignored, which keeps focusPosition from being set below 0
                // by this grid.
                if (position < 0) {
                    return;
                }
                // The focused cell grows to 1.1 times its size and shrinks back when it loses
                // focus.
                AnimationUtils2.animateScaleOvershoot(view, hasFocus, 1.1f);
                if (hasFocus) {
                    focusPosition = position;
                }
            }
        });

        historyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The current tab decides which report and source code openItem uses, because this
                // adapter serves both the history and favourites tabs.
                int current = mNavigationView.getCurrentPosition();
                SearchItem searchItem = historyAdapter.getItem(position);
                if (searchItem != null) {
                    openItem(current, searchItem);
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // A long press opens the manage fragment for a history-type item and returns true
                // to consume the press.
                manageItem(position, false);
                return true;
            }
        });

        // The subject grid tracks focus the same way, but its listener does not skip negative
        // positions.
        subjectAdapter = new HistoryAdapter(this, true, 0.0f);
        subjectAdapter.setOnItemFocusListener(new BaseRecyclerAdapter.OnItemFocusListener() {
            @Override
            public void onItemFocusChange(View view, int position, boolean hasFocus) {
                AnimationUtils2.animateScaleOvershoot(view, hasFocus, 1.1f);
                if (hasFocus) {
                    focusPosition = position;
                }

            }
        });

        subjectAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SearchItem searchItem = subjectAdapter.getItem(position);
                if (searchItem != null) {
                    openSubject(searchItem);
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // true selects the subject adapter in manageItem.
                manageItem(position, true);
                return true;
            }
        });
    }

    /**
     * Tab 1 (history) passes 7 with a history-slot report. Every other tab reaching here, in practice
     * tab 2 (favourites), passes 9 with a favourite-slot report.
     */
    private void openItem(int position, SearchItem searchItem) {
        int from;
        if (position == 1) {
            from = 7;
            DplusReportHelper.reportHistorySlotClick(searchItem.id, searchItem.name);
        } else {
            from = 9;
            DplusReportHelper.reportFavoriteWatchSlotClick(searchItem.id, searchItem.name);
        }

        // from carries the 7 or 9 chosen above into the detail screen launch.
        ActionLauncher.openDetail(this, searchItem, from);
    }

    /**
     * Reports the click, then opens SubjectActivity with the item's id as the "subjectId" extra.
     */
    private void openSubject(SearchItem searchItem) {
        DplusReportHelper.reportTopicFavoriteSlotClick(searchItem.id, searchItem.name);

        Intent intent = new Intent(this, SubjectActivity.class);
        intent.putExtra("subjectId", searchItem.id);
        this.startActivity(intent);
    }

    /**
     * Delivered on the posting thread. Only the account tab shows the card count, so other tabs
     * ignore the event; for example, 3 orders display as "3张".
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onUpdateOrdersEvent(UpdateOrdersEvent updateOrdersEvent) {
        LogUtils.log("onUpdateOrdersEvent", "UpdateOrdersEvent");
        if (mNavigationView.getCurrentPosition() == 0) {
            mVipCardCountView.setText(String.format(Locale.CHINA, "%d张", Session.getOrderInfos().size()));
        }
    }

    /**
     * Message 1001 is sent 500 ms after focus leaves the navigation to the right. The report is
     * sent only if the navigation is still unfocused then, so a quick move back is not reported.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                if (!mNavigationView.isFocused()) {
                    DplusReportHelper.reportPersonalFunctionFocus(getTabTitle(mNavigationView.getCurrentPosition()));
                }
                break;
        }
    }

    /**
     * Delivered on the main thread. The new vipInfo is kept for every tab, but only the account
     * tab redraws now; the others pick it up the next time tab 0 loads.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEvent(LoginEvent event) {
        LogUtils.log("HistoryActivity", "LoginEvent: " + event);
        vipInfo = event.info;

        if (mNavigationView.getCurrentPosition() == 0) {
            refreshUserInfo();
        }
    }

    /**
     * The result is ignored unless the account tab is current. The QR panel is shown only while no
     * user is known, and both images are loaded by Glide from the given URLs.
     */
    @Override
    public void showLoginQr(String qrCodeUrl, String bgUrl) {
        LogUtils.log("HistoryActivity", "updateLoginView qrCodeUrl: " + qrCodeUrl);
        LogUtils.log("HistoryActivity", "updateLoginView bgUrl: " + bgUrl);

        if (mNavigationView.getCurrentPosition() == 0) {
            mLoadingView.setVisibility(View.GONE);

            if (vipInfo == null) {
                mLoginView.setVisibility(View.VISIBLE);

                GlideUtils.getRequestManager(this).load(bgUrl).into(mLoginBgView);
                GlideUtils.getRequestManager(this).load(qrCodeUrl).into(mLoginCodeView);
            }
        }
    }

    /**
     * Type 3 selects the subject adapter and its 4-column manager, and any other type selects the
     * history pair. The equals checks swap the manager and adapter only when a different pair is
     * attached, so reloading the same tab keeps the attached instances.
     */
    private void updateList(List<SearchItem> items, int type) {
        if (type == 3) {
            subjectAdapter.setData(items);

            if (!subjectLayoutManager.equals(mRecyclerView.getLayoutManager())) {
                mRecyclerView.setLayoutManager(subjectLayoutManager);
            }
            if (!subjectAdapter.equals(mRecyclerView.getAdapter())) {
                mRecyclerView.setAdapter(subjectAdapter);
            }
        } else {
            historyAdapter.setData(items);

            if (!historyLayoutManager.equals(mRecyclerView.getLayoutManager())) {
                mRecyclerView.setLayoutManager(historyLayoutManager);
            }
            if (!historyAdapter.equals(mRecyclerView.getAdapter())) {
                mRecyclerView.setAdapter(historyAdapter);
            }
        }
    }

    /**
     * A late result for a tab the user has left is dropped. An empty list still goes through
     * updateList, so the grid is cleared rather than left showing the previous items.
     */
    @Override
    public void showHistory(List<SearchItem> items) {
        if (mNavigationView.getCurrentPosition() != 1) {
            return;
        }

        mLoadingView.setVisibility(View.GONE);

        if (items.isEmpty()) {
            setTitle("");
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

            mEmptyTitle.setText(getResources().getString(R.string.history_history_empty_title));
            // The login hint appears only when there is no user; a logged-in user with no history
            // sees the title alone.
            String msg = vipInfo != null ? "" : getResources().getString(R.string.history_history_empty_login);
            mEmptyMsg.setText(msg);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

        updateList(items, 1);
    }

    /**
     * Same flow as showHistory, for tab 2 with the favourites texts.
     */
    @Override
    public void showCollect(List<SearchItem> items) {
        if (mNavigationView.getCurrentPosition() != 2) {
            return;
        }

        mLoadingView.setVisibility(View.GONE);

        if (items.isEmpty()) {
            setTitle("");
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

            mEmptyTitle.setText(getResources().getString(R.string.history_collect_empty_title));
            String msg = vipInfo != null ? "" : getResources().getString(R.string.history_collect_empty_login);
            mEmptyMsg.setText(msg);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

        updateList(items, 2);
    }

    /**
     * Same flow for tab 3; updateList with type 3 attaches the subject adapter and the 4-column
     * grid.
     */
    @Override
    public void showSubject(List<SearchItem> items) {
        if (mNavigationView.getCurrentPosition() != 3) {
            return;
        }

        mLoadingView.setVisibility(View.GONE);

        if (items.isEmpty()) {
            setTitle("");
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

            mEmptyTitle.setText(getResources().getString(R.string.history_subject_collect_empty_title));
            String msg = vipInfo != null ? "" : getResources().getString(R.string.history_subject_collect_empty_login);
            mEmptyMsg.setText(msg);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

        updateList(items, 3);
    }

    /**
     * The only place presenter is assigned.
     */
    @Override
    public void onResult(HistoryContract.HistoryContractPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Unregisters from the event bus and stops the presenter if one was ever received.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (presenter != null) {
            presenter.onStop();
        }
    }

    /**
     * MENU on a focused grid cell opens the manage fragment, using the subject adapter on tab 3.
     * The key is always passed on to super afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mRecyclerView != null && mRecyclerView.getVisibility() == View.VISIBLE) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    View focused = mRecyclerView.getFocusedChild();
                    if (focused != null) {
                        manageItem(mRecyclerView.getChildAdapterPosition(focused),
                                mNavigationView.getCurrentPosition() == 3);
                    }
                    break;

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the chosen adapter returns no item for the position, nothing opens.
     */
    private void manageItem(int position, boolean isSubject) {
        SearchItem searchItem;
        if (isSubject) {
            searchItem = subjectAdapter.getItem(position);
        } else {
            searchItem = historyAdapter.getItem(position);
        }

        if (searchItem != null) {
            showManageFragment(searchItem);
        }
    }

    /**
     * The tag lookup keeps a second manage fragment from being added while one is attached.
     * commitAllowingStateLoss lets the add go through even after the activity state has been
     * saved. The current tab index is passed along.
     */
    protected void showManageFragment(SearchItem searchItem) {
        String tag = "manageHistory";
        Fragment fragment = this.getFragmentManager().findFragmentByTag(tag);

        if (fragment == null) {
            fragment = ManageFragment.newInstance(searchItem, mNavigationView.getCurrentPosition(), false);
            this.getFragmentManager().beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        }
    }

    /**
     * The logout report is sent when the dialog opens; only a confirm calls presenter.logout, and
     * each choice sends its own report.
     */
    @OnClick(R.id.logout)
    public void onLogoutClick(View view) {
        new LogoutDialog(this, new LogoutDialog.LogoutListener() {
            @Override
            public void onConfirm() {
                DplusReportHelper.reportPersonalConfirmLogout();
                presenter.logout();
            }

            @Override
            public void onCancel() {
                DplusReportHelper.reportPersonalCancelLogout();
            }
        }).show();
        DplusReportHelper.reportPersonalLogout();
    }

    /**
     * Each of these entry handlers hands navigation to the presenter and then sends its report.
     */
    @OnClick(R.id.wa_money)
    public void onWaMoneyClick(View view) {
        presenter.openVipSale(this);
        DplusReportHelper.reportPersonalCoinClick();
    }

    @OnClick(R.id.history)
    public void onHistoryClick(View view) {
        presenter.openAccount(this);
        DplusReportHelper.reportPersonalPurchaseHistoryClick();
    }

    @OnClick(R.id.coupon)
    public void onCouponClick(View view) {
        presenter.openCoupon(this);
        DplusReportHelper.reportPersonalCouponClick();
    }

    //检查更新
    @OnClick(R.id.btn_check_update)
    public void onCheckUpdateClick(View view) {
        tvVerStatus.setText("正在检查新版本");
        ivVerRight.setVisibility(View.GONE);
        mCheckUpdateLoading.setVisibility(View.VISIBLE);
        DplusReportHelper.reportAboutUpdateClick();

        ApkDownloadListener listener = new ApkDownloadListener(this) {
            @Override
            public void showUpdateDialog(Activity activity, AppVInfo appVInfo, boolean wifiDownload, File file) {

                tvVerStatus.setText("更新版本");
                ivVerRight.setVisibility(View.VISIBLE);
                mCheckUpdateLoading.setVisibility(View.GONE);
                appVInfo.minForceUpdateVersion = 1;
                new UpdateDialog(HistoryActivity.this, appVInfo).show();
            }
        };

        AutoUpdateCallback callback = new AutoUpdateCallback(this, listener) {
            @Override
            public void onNoUpdate(int errorCode) {

                ivVerRight.setVisibility(View.VISIBLE);
                mCheckUpdateLoading.setVisibility(View.GONE);
                tvVerStatus.setText("已是最新版本");
            }
        };

        VersionManager.getInstance().checkVersion(callback);
    }

    /**
     * Focused entries grow from 1.0 to 1.05 times their size, and bringToFront draws the enlarged
     * view above its siblings.
     */
    @OnFocusChange({R.id.wa_money, R.id.history, R.id.coupon})
    public void onFocusChange(View view, boolean hasFocus) {
        AnimationUtils2.animateScaleDefault(view, hasFocus, 1.0f, 1.05f, 0L);

        if (hasFocus) {
            view.bringToFront();
        }
    }

    /**
     * Only a focus change that lands on the navigation resets the focus frame; all other changes
     * are ignored.
     */
    @Override
    public void onFocusChanged(View oldFocus, View newFocus) {
        if (newFocus == null || !(newFocus instanceof ScrollNavView)) {
            // ignore
            return;
        }

        mFocusView.initView();
    }

    /**
     * Moving right out of the navigation sends focus to the start of the row holding the
     * remembered cell. For example, with 5 columns, focusPosition 12 and 8 items, the position
     * clamps to 7 and 7/5*5 gives 5. With 0 items the clamp gives -1, and Java's truncating
     * division turns that into 0. On the account tab, focus goes to the coin entry instead when
     * the account panel shows.
     */
    @Override
    public View onInterceptFocusSearch(View oldFocus, View newFocus, int direction) {
        View focus = newFocus;

        if (oldFocus == mNavigationView && direction == View.FOCUS_RIGHT) {
            // Sent on every rightward exit from the navigation; onHandleMessage checks 500 ms
            // later whether focus really left.
            handler.sendEmptyMessageDelayed(1001, 500);

            int position = mNavigationView.getCurrentPosition();

            if (mRecyclerView.getVisibility() == View.VISIBLE) {

                int size = 0;
                if (position == 1 || position == 2) {
                    size = 5;
                } else if (position == 3) {
                    size = 4;
                }

                if (size > 0) {
                    int itemCount = mRecyclerView.getLayoutManager().getItemCount();
                    if (focusPosition >= itemCount) {
                        focusPosition = itemCount - 1;
                    }

                    focusPosition = (focusPosition / size) * size;
                }

                // The returned view is null when the target cell is not laid out.
                focus = mRecyclerView.getLayoutManager().findViewByPosition(focusPosition);
            } else {
                if (position == 0 && mUserView.getVisibility() == View.VISIBLE) {
                    focus = mWaMoney;
                }
            }
        } else if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
            // Up and down inside the grid keep focus on the current cell. With no old focus, focus
            // returns to the remembered cell.
            if (LayoutUtils.INSTANCE.isChildView(oldFocus, mRecyclerView)) {
                focus = oldFocus;
            } else if (oldFocus == null) {
                focus = mRecyclerView.getLayoutManager().findViewByPosition(focusPosition);
            }
        }

        return focus;
    }

    /**
     * Tab changes arrive through onPositionChanged, so a click on a navigation item needs no
     * handling.
     */
    @Override
    public void onItemClick(int position) {
        // ignore
    }

    /**
     * Scrolls back to the top and forgets the old tab's focused cell before loading the new tab,
     * so the next entry from the navigation starts at position 0.
     */
    @Override
    public void onPositionChanged(int position) {
        if (mRecyclerView.getChildCount() > 0) {
            mRecyclerView.scrollToPosition(0);// 确保每次重新加载内容时都要显示到第一行
        }

        focusPosition = 0;

        loadTab(position);
    }

    /**
     * Tabs 0 and 4 switch panels directly. Tabs 1 to 3 show the loading indicator and wait for the
     * matching presenter callback, which also decides whether the grid is visible.
     */
    private void loadTab(int position) {

        showNotificationOnce();

        switch (position) {
            case 0:
                setTitle("");
                mRecyclerView.setVisibility(View.GONE);
                showUserPage();

                break;
            case 1:
                setTitle(getResources().getString(R.string.history_history));

                loadHistory();
                break;
            case 2:
                setTitle(getResources().getString(R.string.history_collected));

                loadCollected();
                break;
            case 3:
                setTitle(getResources().getString(R.string.history_subject_collected));

                loadSubjectCollected();
                break;
            case 4:
                setTitle("");
                mRecyclerView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                setAboutUsVisible(true);
                break;
        }
    }

    /**
     * Only list tabs (1 to 3) use up the one-time bubble. It slides in, then slides out and hides
     * after 5000 ms. The check reads the navigation's position, so the new tab must already be
     * selected.
     */
    private void showNotificationOnce() {
        if (notificationPending && mNavigationView.getCurrentPosition() != 0 && mNavigationView.getCurrentPosition() != 4) {
            notificationPending = false;

            mNotificationView.setVisibility(View.VISIBLE);
            mNotificationView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNotificationView.setAnimation(AnimationUtils.loadAnimation(HistoryActivity.this, R.anim.push_right_out));
                    mNotificationView.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    /**
     * A String argument resolves to this overload, so these calls set tvTitle rather than the
     * activity's own title.
     */
    private void setTitle(String title) {
        tvTitle.setText(title);
    }

    private void showUserPage() {
        mEmptyView.setVisibility(View.GONE);
        mUserParentView.setVisibility(View.VISIBLE);

        refreshUserInfo();
    }

    /**
     * With no user, this shows the loading indicator and asks the presenter to log in. Otherwise
     * it fills the account panel. A balance of 12.34 shows as "1234" coins (balance times 100, no
     * decimals) and as "12.34".
     */
    private void refreshUserInfo() {
        if (vipInfo == null) {
            mUserView.setVisibility(View.GONE);
            mLoginView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            presenter.login();
        } else {
            mLoadingView.setVisibility(View.GONE);
            mLoginView.setVisibility(View.GONE);
            mUserView.setVisibility(View.VISIBLE);

            GlideUtils.getRequestManager(this).load(vipInfo.getPic()).into(mVipIconView);
            mVipNameView.setText(vipInfo.getName());

            float accountBalance = vipInfo.getBalance();
            mWaMoneyView.setText(String.format(Locale.CHINA, "我的哇币:%.0f币", accountBalance * 100));
            mVipMoneyView.setText(String.format(Locale.CHINA, "%.2f", accountBalance));

            // When the session has no order list, the card count keeps its previous text.
            if(Session.getOrderInfos()!=null) {
                mVipCardCountView.setText(String.format(Locale.CHINA, "%d张", Session.getOrderInfos().size()));
            }
        }
    }

    /**
     * Each loader hides the other panels and shows the loading indicator before the request; the
     * matching show method hides the indicator again.
     */
    private void loadHistory() {
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mUserParentView.setVisibility(View.GONE);
        mAboutUsView.setVisibility(View.GONE);

        presenter.loadHistory();
    }

    private void loadCollected() {
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mUserParentView.setVisibility(View.GONE);
        mAboutUsView.setVisibility(View.GONE);

        presenter.loadCollect();
    }

    private void loadSubjectCollected() {
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mUserParentView.setVisibility(View.GONE);
        mAboutUsView.setVisibility(View.GONE);

        presenter.loadSubject();
    }

    private void setAboutUsVisible(boolean visible) {
        mAboutUsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The rectangle is moved by the RecyclerView margins into the parent's coordinates, then grown
     * by 5% of its size on each side. A 200 by 100 cell gains 10 and 5 pixels per side and becomes
     * 220 by 110. A null rectangle is passed on unchanged.
     */
    @Override
    public void onFocusedRectChanged(Rect rect) {
        if (rect != null) {
            rect.offset(leftMargin, topMargin);

            int dx = (int) (rect.width() * 0.05);
            int dy = (int) (rect.height() * 0.05);
            rect.left -= dx;
            rect.top -= dy;
            rect.right += dx;
            rect.bottom += dy;
        }

        mFocusView.setFocusRect(rect);
    }

    /**
     * The navigation can take focus only while the grid's scroll state is 0, so focus cannot jump
     * to it mid-scroll.
     */
    @Override
    public void onScrollStateChanged(int newState) {
        mNavigationView.setFocusable(newState == 0);
    }

    @Override
    public void onLastItemVisible() {
        //ignore
    }
}
