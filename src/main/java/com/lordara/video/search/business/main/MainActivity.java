/*
 * The home screen of a TV app. It reads a navigation response from the launching intent and builds
 * a horizontal nav bar plus a view pager with one page per nav entry, and currentPosition keeps
 * the two in step. Focus moving across the nav bar switches the page after a 200 ms delay, and a
 * 116 ms debounced update picks the background URL from the page's fragment or its nav entry and
 * loads it with Glide. The release and stop callbacks shrink and restore the nav bar as focus
 * moves into and out of the content. The back key first returns focus to the top of the content,
 * then resets the nav bar to the default tab, and only then exits. EventBus subscriptions
 * registered in initData drive update checks, login, order and VIP handling and key freezing, and
 * onDestroy unregisters them.
 */
package com.lordara.video.search.business.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lordara.base.hotpatch.HotPatchManager;
import com.lordara.base.keysequence.KeySequenceHandler;
import com.lordara.base.version.VersionManager;
import com.lordara.video.search.R;
import com.lordara.video.search.account.AppConfig;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.update.UpdateCheckListener;
import com.lordara.video.search.business.main.nav.NavAdapter;
import com.lordara.video.search.business.main.nav.NaviItemView;
import com.lordara.video.search.business.main.dialog.ExitDialog;
import com.lordara.video.search.business.main.dialog.LoginDialog;
import com.lordara.video.search.business.home.LayoutPrevActivity;
import com.lordara.video.search.business.search.SearchActivity;
import com.lordara.video.search.data.NaviResp;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.OrderInfo;
import com.lordara.video.search.data.event.ActiveVipEvent;
import com.lordara.video.search.data.event.CheckUpdateEvent;
import com.lordara.video.search.data.event.FrozenKeyEvent;
import com.lordara.video.search.data.event.LoginEvent;
import com.lordara.video.search.data.event.NoPopDialogEvent;
import com.lordara.video.search.data.event.NoUpdateEvent;
import com.lordara.video.search.data.event.SaveOrderInfoEvent;
import com.lordara.video.search.data.event.UpdateHistoryEvent;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.QiYiUtil;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.utils.request.OrdersRequester;
import com.lordara.video.search.view.ActiveVipDialog;
import com.lordara.video.search.view.rain.RainView;
import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.ui.tv.view.NavBar;
import com.zalnotix.ui.tv.widget.layout.CustomBgFrameLayout;
import com.zalnotix.ui.tv.widget.layout.NavLayout;
import com.zalnotix.ui.tv.widget.layout.ScrapViewPager;
import com.zalnotix.ui.tv.widget.layout.VRecyclerView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页界面
 */
public class MainActivity extends BaseActivity implements MainViewCallback, MainContract.MainView {

    @Bind(R.id.container)
    TvFrameLayout mContainerLayout;

    @Bind(R.id.view_pager)
    ScrapViewPager mViewPager;

    @Bind(R.id.iv_main_bg)
    ImageView ivMainBg;

    @Bind(R.id.rain_view)
    RainView mRainView;

    @Bind(R.id.top_alpha_layout)
    View mTopAlphaLayout;

    @Bind(R.id.status_bar_layout)
    View mStatusBarLayout;

    @Bind(R.id.search_view)
    View mSearchView;

    @Bind(R.id.search_view_txt)
    TextView mSearchViewTxt;

    /**
     * The what code of the delayed message sent after a nav item gains focus; onHandleMessage
     * commits the page switch when it arrives.
     */
    private final int msgFocusDelay = 1;
    /**
     * stateShrink hides and freezes the nav bar and stateEnlarge restores it; these are the two
     * cases setNavLayoutState acts on.
     */
    private final int stateShrink = 2;
    private final int stateEnlarge = 3;
    /**
     * Tab index taken from naviResp.getDefFocus(); tryResetNavFocus returns to it, and
     * initDefaultFocus acts only on this page.
     */
    private int defaultFocusPosition;
    private NavLayout navLayout;//标题栏
    private MainAdapter mainAdapter;//适配器
    private NaviResp naviResp;
    /**
     * Once set, later onPageChanged calls for the default page no longer move focus into its
     * content.
     */
    private boolean defaultFocusHandled;//默认焦点是否已经初始化
    /**
     * True in the 200 ms between a nav item gaining focus and the page switch; while it is set,
     * onKeyDown swallows DPAD_DOWN so focus cannot drop into the page that is being replaced.
     */
    private boolean focusChanging;
    /**
     * Stays false for the first second after initData, and dispatchKeyEvent consumes every key
     * until then.
     */
    private boolean keyEventEnabled;
    /**
     * The URL last handed to loadBackground; the background runnable skips a reload when the URL
     * is unchanged, so setting this to null forces the next update to load again.
     */
    private String currentBgUrl;
    /**
     * Set from FrozenKeyEvent; while it is true, onKeyDown reports every key as handled.
     */
    public boolean frozenKey;
    /**
     * Time of the last back press that showed the exit hint, with zero before any press.
     */
    private long lastBackPressTime = 0;

    //背景动画
    private AnimationSet fadeInAnim;
    /**
     * Its duration also sets when clearBgRunnable blanks the old background after a page switch.
     */
    private AnimationSet fadeOutAnim;
    private final int stateIdle = 4;

    /**
     * Index of the tab whose page is shown or about to be shown; the nav listener, the background
     * runnable, back handling and every fragment lookup read it.
     */
    private int currentPosition;
    /**
     * Stays null until onResult delivers the presenter.
     */
    private MainContract.MainPresenter presenter;

    @Override
    protected String getPageName() {
        return "首页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without navigation entries the method returns here, so nothing below runs: no EventBus
        // registration, no nav bar and no pager.
        naviResp = (NaviResp) (getIntent().getParcelableExtra("NaviResp"));
        if (naviResp == null || naviResp.navi == null || naviResp.navi.isEmpty()) {
            LogUtils.log(getPageName(), "NaviResp is null !");
            return;
        }
        EventBus.getDefault().register(this);

        // The launch version check runs only from the second launch on, because OldUser is written
        // true further down.
        if (SpHelper.getInstance().getBoolean("OldUser", false)) {
            VersionManager.getInstance().checkVersion(new UpdateCheckListener(this));
        }
        HotPatchManager.requestPatch(this);

        //设置打底图动画
        fadeInAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.launcher_alpha_in);
        fadeOutAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.launcher_alpha_out);
        initNavLayout();
        initViewPager();

        // The instance is not kept here; the presenter field is filled only when onResult receives
        // it.
        new MainActivityPresenter(this, this).onStart();
        SpHelper.getInstance().putBoolean("OldUser", true);
        // Tag -1 marks that no page has been shown yet, so the first setCurrentPage with any index
        // of zero or more passes its change check.
        ivMainBg.setTag(R.id.main_bg_pos, -1);

        defaultFocusPosition = naviResp.getDefFocus();
        currentPosition = defaultFocusPosition;
        //默认焦点
        navLayout.scrollToPositionWithOffset(currentPosition, 0);
        setCurrentPage(currentPosition);

        // Focus is requested 100 ms later so the nav bar can create its item views; focusNavItem
        // does nothing if the item is still absent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusNavItem(currentPosition);
            }
        }, 100);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyEventEnabled = true;
            }
        }, 1000);

        //注册按键序列34343434，打开布局预览
        registerLayoutPreviewTask();
        //延迟两分钟执行
        scheduleDelayedTask();
        // Selecting the TextView lets marquee scrolling run without focus, if the layout enables
        // it.
        mSearchViewTxt.setText(AppConfig.getSearchPortalTip());
        mSearchViewTxt.setSelected(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While keyEventEnabled is false the expression is true without calling super, so the key
        // is consumed and no view receives it.
        return !keyEventEnabled || super.dispatchKeyEvent(event);
    }

    private void scheduleDelayedTask() {
        // Runs AppUtils.downloadApps once on the activity handler, 1000 × 60 × 2 = 120000 ms (two
        // minutes) after initData.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.downloadApps();
            }
        }, 1000 * 60 * 2);
    }

    /**
     * 注册按键序列 34343434，匹配后打开布局预览界面
     */
    private void registerLayoutPreviewTask() {
        // The handler is passed to addInterceptors; on a match it starts LayoutPrevActivity from
        // the activity it receives.
        KeySequenceHandler previewHandler = new KeySequenceHandler("34343434") {
            @Override
            public void onMatched(Activity activity) {
                Intent intent = new Intent(activity, LayoutPrevActivity.class);
                activity.startActivity(intent);
            }
        };

        addInterceptors(new KeySequenceHandler[]{previewHandler});
    }

    @Override
    protected Map<String, Object> getPageParams() {
        // With no VIP info from Session, the user name is empty and the login-state value is the
        // not-logged-in label.
        VipInfoResp vipInfoResp = Session.getVipInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("用户名", vipInfoResp == null ? "" : vipInfoResp.getName());
        params.put("哇视频登录状态", vipInfoResp == null ? "未登录" : "已登录");
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更新观看记录的数据
        EventBus.getDefault().post(new UpdateHistoryEvent());
        // An order saved by onSaveOrderInfoEvent is checked once on the next resume and then
        // dropped, so it is not checked again.
        if (pendingOrderInfo != null) {
            QiYiUtil.checkOrderState(this, pendingOrderInfo, null);
            pendingOrderInfo = null;
        }
    }

    /**
     * Needs presenter to be already set through onResult, because it is dereferenced without a
     * null check.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onNoUpdateEvent(NoUpdateEvent event) {
        presenter.showPopDialog();
    }

    /**
     * PostThread delivers on the thread that posted the event, which need not be the main thread.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onNoPopDialogEvent(NoPopDialogEvent event) {
        presenter.checkLogin();
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Nav positions are used directly as pager indexes everywhere in this class, so the
        // adapter pages follow the order of naviResp.navi.
        mainAdapter = new MainAdapter(getSupportFragmentManager(), naviResp.navi, this);
        mViewPager.setAdapter(mainAdapter);
        // Keeps one page on each side of the current page; every getFragment caller here handles a
        // null result.
        mViewPager.setOffscreenPageLimit(1);
    }

    /**
     * 初始化标题栏
     */
    private void initNavLayout() {
        mTopAlphaLayout.setVisibility(View.GONE);
        // 初始化NavLayout布局
        navLayout = new NavLayout(this);
        // 根据导航条的数目动态设置NavLayout的宽度，最多7个
        int navSize = naviResp.navi.size() < 7 ? naviResp.navi.size() : 7;
        // Example: with 10 entries navSize is 7 and the bar is 7 × NaviItemView.width wide; with 3
        // entries it is exactly 3 widths.
        int navWidth = navSize * NaviItemView.width;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(navWidth, NaviItemView.height);
        // setNavLayoutState reads this margin and slides the bar up by topMargin + 5 = 85 px to
        // hide it.
        layoutParams.topMargin = 80;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        navLayout.setLayoutParams(layoutParams);
        navLayout.setBackgroundColor(Color.TRANSPARENT);

        mContainerLayout.addView(navLayout);
        // 设置NavLayout的样式--水平布局
        navLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 设置NavLayout水平滚动偏移
        navLayout.setHScrollOffset(NaviItemView.width);
        // Initial scroll only; initData later scrolls again to the default tab with offset 0.
        navLayout.scrollToPositionWithOffset(0, NaviItemView.width);
        // 设置NavLayout焦点跳出客户端是否可用，这里禁用
        navLayout.setFocusJumpOutClientEnable(false);
        // 设置NavLayout缓存上一次的焦点位置
        navLayout.setCacheFocusPositionEnable(true);
        // 添加NavLayout适配器，给NavLayout填充数据
        navLayout.setAdapter(new NavAdapter(naviResp.navi));

        // When a nav item gains focus, its adapter position becomes currentPosition and the page's
        // focus view is hidden at once, but the page switch waits 200 ms. Because the pending
        // message is removed first, quick D-pad moves across several tabs switch the pager once,
        // to the last tab.
        navLayout.addOnChildFocusChangeListener(new VRecyclerView.OnChildFocusChangeListener() {

            @Override
            public void onChildFocused(View child, View focused) {
                if (child instanceof NavBar) {
                    ((NavBar) child).focusedItemSelf(true);
                    currentPosition = navLayout.getChildAdapterPosition(child);
                    notifyFragmentFocused();
                    focusChanging = true;
                    handler.removeMessages(msgFocusDelay);
                    handler.sendMessageDelayed(handler.obtainMessage(msgFocusDelay), 200);

                }
                if (focused instanceof CustomBgFrameLayout) {
                    ((CustomBgFrameLayout) focused).focusedItemSelf(false);
                }
            }

            @Override
            public void onFocusAttached(View child, boolean attached) {
                // A CustomBgFrameLayout child that reports attached as false is drawn as selected.
                if (child instanceof CustomBgFrameLayout && !attached) {
                    ((CustomBgFrameLayout) child).selectedItemSelf(true);
                }
            }
        });

        mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mSearchView.setBackgroundResource(hasFocus ? R.drawable.query_focus : R.drawable.query_nor);
                // The search box gaining focus hides the current page's focus view, just as a nav
                // move does.
                if (hasFocus) {
                    notifyFragmentFocused();
                }
                AnimationUtils2.animateScaleOvershoot(mSearchView, hasFocus, 1.03f);
            }
        });

        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            // Commits the tab recorded by the focus listener once focus has rested for 200 ms;
            // clearing focusChanging lets DPAD_DOWN through again.
            case msgFocusDelay:
                focusChanging = false;
                setCurrentPage(currentPosition);
                break;
        }
    }

    /**
     * 设置当前显示的页面
     *
     * @param position
     */
    private void setCurrentPage(int position) {
        // Does nothing when the position equals the tag set by the last switch, so repeated calls
        // for the same tab neither reset the pager nor restart the fade.
        if (position != (int) ivMainBg.getTag(R.id.main_bg_pos)) {
            if (position >= 0) {
                mViewPager.setCurrentItem(position, false);
                ivMainBg.setTag(R.id.main_bg_pos, position);
                LogUtils.log("MainActivity", "setCurrentPage pos=" + position);
                // Fades the old background out and blanks it after the fade's duration, unless
                // loadBackground delivers a new image first and removes clearBgRunnable.
                ivMainBg.clearAnimation();
                ivMainBg.startAnimation(fadeOutAnim);
                // Removing the callback first leaves only the most recent switch's clear pending.
                handler.removeCallbacks(clearBgRunnable);
                handler.postDelayed(clearBgRunnable, fadeOutAnim.getDuration());
            }
            // Clearing currentBgUrl forces the debounced update to load the new tab's image even
            // when its URL equals the previous tab's.
            if (position >= 0 && position < naviResp.navi.size()) {
                currentBgUrl = null;
                postBgUpdate();
            }
        }
    }

    /**
     * 把焦点（延迟）放在当前显示ViewPager中当前的item上
     */
    public boolean tryFocusCurrentFragment() {
        boolean isFocusSuccess = false;
        // Acts only when the nav bar is hidden or holds no focus, meaning focus is in the content;
        // stop() then brings the bar back.
        if (navFocusFrozen || navLayout.getFocusedChild() == null) {
            stop();
            final MainFragment fragment = mainAdapter.getFragment(currentPosition);
            if (fragment != null) {
                // 首先要确保回到最顶端
                fragment.scrollToTop();
                // 延时100ms再设置焦点
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // focusFragmentChild runs before focusNavItem, so it sees whatever nav
                        // child held focus at that moment, and the nav item ends up with focus.
                        focusFragmentChild(fragment);
                        focusNavItem(currentPosition);
                    }
                }, 100);
                // Returns true once the delayed focus is scheduled, not when the focus actually
                // lands.
                isFocusSuccess = true;
            }
        }
        return isFocusSuccess;
    }

    /**
     * 把当前显示的ViewPager中当前的item上获取焦点
     *
     * @param fragment
     */
    private void focusFragmentChild(MainFragment fragment) {
        // The focused nav child is cast to NaviItemView and passed on unchanged, even if it is
        // null.
        NaviItemView navItemView = (NaviItemView) navLayout.getFocusedChild();
        fragment.getPageAdapter().requestFocusFromNav(navItemView);
    }

    /**
     * 如果当前Focus的位置不在默认焦点位置上，重置导航条到默认位置上
     *
     * @return 如果重置了焦点，返回true，否则 false
     */
    public boolean tryResetNavFocus() {
        boolean isFocusReset = false;
        // Does nothing while the bar is hidden or already on the default tab, and also returns
        // false when no nav item holds focus.
        if (!navFocusFrozen && currentPosition != defaultFocusPosition) {
            NaviItemView itemView = (NaviItemView) navLayout.getFocusedChild();
            if (itemView != null) {
                itemView.focusedItemSelf(false);
                navLayout.scrollToPositionWithOffset(defaultFocusPosition, 0);
                currentPosition = defaultFocusPosition;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusNavItem(defaultFocusPosition);
                    }
                }, 100);
                // These run immediately with the new currentPosition, so the pager switches
                // without the 200 ms delay that D-pad moves use.
                notifyFragmentFocused();
                setCurrentPage(currentPosition);
                isFocusReset = true;
            }
        }
        return isFocusReset;
    }

    private void notifyFragmentFocused() {
        // Hides the focus view of the page at currentPosition when that fragment exists.
        MainFragment fragment = mainAdapter.getFragment(currentPosition);
        if (fragment != null) {
            fragment.hideFocusView();
        }
    }

    @Override
    public void release() {
        // Posted to run after the current event; it shrinks the nav bar and hides the status bar
        // unless they are already hidden, then always schedules a background refresh.
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.log("MainActivity", "lessenNavLayout mNavLayoutFocusFrozen=" + navFocusFrozen);
                if (!navFocusFrozen) {
                    setNavLayoutState(stateShrink);
                    mStatusBarLayout.setVisibility(View.GONE);
                }

                postBgUpdate();
            }
        });
    }

    @Override
    public void stop() {
        // Posted as well; it restores the bar and status bar only if release had hidden them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.log("MainActivity", "enlargeNavLayout mNavLayoutFocusFrozen=" + navFocusFrozen);
                if (navFocusFrozen) {
                    setNavLayoutState(stateEnlarge);
                    mStatusBarLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void setFocusable(boolean focusable) {

    }

    /**
     * Sets the default focus once for the default page, and reloads the background when the
     * changed page is the one on screen.
     */
    @Override
    public void onPageChanged(final int position) {
        initDefaultFocus(position);
        replaceBgAfterUpdate(position);
    }

    private void replaceBgAfterUpdate(int position) {
        Log.d("replaceCurrentPageBg", "updateViewAfter.findReplaceBg : " + position);
        // Changes to pages other than the current one are ignored; for the current page, clearing
        // currentBgUrl lets a new fragment background load even if the URL repeats.
        if (position == currentPosition) {
            currentBgUrl = null;
            Log.d("replaceCurrentPageBg", "updateViewAfter.findReplaceBg.do : " + position);
            postBgUpdate();
        }
    }

    /**
     * Acts only for the default page while it is the current page and before the default focus has
     * been handled. If the fragment or its recycler view is not ready yet, the flag stays false
     * and a later onPageChanged for this page tries again.
     */
    private void initDefaultFocus(final int position) {
        //如果是默认位置并且默认焦点还没有处理过
        if (position == defaultFocusPosition && position == currentPosition && !defaultFocusHandled) {
            MainFragment fragment = mainAdapter.getFragment(position);
            if (fragment != null && fragment.mRecyclerView != null && fragment.mRecyclerView.getLayoutManager() != null) {
                defaultFocusHandled = true;
                final MainLayoutManager mainLayoutManager = (MainLayoutManager) fragment.mRecyclerView.getLayoutManager();
                // After 100 ms it looks up the view at adapter position 0 and that view's first
                // child; if either is missing, nothing is focused, and the flag is already set.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup viewGroup = (ViewGroup) mainLayoutManager.findViewByPosition(0);
                        LogUtils.log("MainActivity", "initDefaultFocusPositionFirstItem viewGroup != null ? " + (viewGroup != null));
                        if (viewGroup != null) {
                            View mainFirstView = viewGroup.getChildAt(0);
                            if (mainFirstView != null) {
                                NaviItemView itemView = (NaviItemView) navLayout.getChildByPosition(defaultFocusPosition);
                                if (itemView != null) {
                                    // The default nav item is focused first so the nav layout's
                                    // focus cache can point at the page's first view; focus then
                                    // moves down into that view, and the tab stays marked as
                                    // selected.
                                    itemView.requestFocus();
                                    navLayout.resetFocusCacheState(mainFirstView);
                                    itemView.selectedItemSelf(true);
                                }

                                mainFirstView.requestFocus();
                                LogUtils.log("MainActivity", "initDefaultFocusPositionFirstItem mainFirstView.focus ");
                            }
                        }
                    }
                }, 100);
            }
        }
    }

    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private boolean navFocusFrozen = false;

    /**
     * navFocusFrozen records which state is showing, and release and stop read it so that each
     * acts only from the opposite state. Example: with topMargin 80, offset is 85, so shrinking
     * slides the bar 85 px up while it scales to 0.8 and fades out, and enlarging reverses both
     * moves.
     */
    private void setNavLayoutState(int state) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) navLayout.getLayoutParams();
        int offset = params.topMargin + 5;
        switch (state) {
            case stateShrink:
                navFocusFrozen = true;
                AnimationUtils2.animateScaleUniform(navLayout, 1, 0.8f, 300, decelerateInterpolator);
                AnimationUtils2.animateTranslate(navLayout, 0f, 0f, 0, -offset, 250, true, decelerateInterpolator);
                AnimationUtils2.animateAlpha(navLayout, 1f, 0f, 100, decelerateInterpolator);
                // The nav layout receives the same frozen flag.
                navLayout.setFocusFrozen(navFocusFrozen);
                break;
            case stateEnlarge:
                navFocusFrozen = false;
                AnimationUtils2.animateScaleUniform(navLayout, 0.8f, 1, 300, decelerateInterpolator);
                AnimationUtils2.animateTranslate(navLayout, 0f, 0f, -offset, 0, 250, true, decelerateInterpolator);
                AnimationUtils2.animateAlpha(navLayout, 0f, 1f, 100, decelerateInterpolator);
                navLayout.setFocusFrozen(navFocusFrozen);
                break;
        }
    }

    private void focusNavItem(int position) {
        // Does nothing if the nav layout has no child view at that position.
        NaviItemView navItemView = (NaviItemView) navLayout.getChildByPosition(position);
        if (navItemView != null) {
            navItemView.focusedItemSelf(true);
            navItemView.requestFocus();
        }
    }

    @Override
    public void onBackPressed() {
        // A back press while the page is still scrolling is ignored.
        MainFragment fragment = mainAdapter.getFragment(currentPosition);
        if (fragment != null && fragment.isScrolling()) {
            return;
        }
        // The first step that applies wins: bring focus from the content back to the top of the
        // page and the nav bar, otherwise return the nav bar to the default tab, otherwise leave
        // the app. Every step that runs reports the current tab.
        if (tryFocusCurrentFragment()) {
            postBgUpdate();
            reportNavClick();
        } else if (tryResetNavFocus()) {
            reportNavClick();
        } else {
            if (AppConfig.isShowExitWindow()) {
                showExitDialog();
            } else {
                handleBackPressExit();
            }
            reportNavClick();
        }
    }

    /**
     * currentPosition must be a valid index into naviResp.navi.
     */
    private void reportNavClick() {
        DplusReportHelper.reportHomeBack(naviResp.navi.get(currentPosition).name);
    }

    private void showExitDialog() {
        new ExitDialog(MainActivity.this, new ExitDialog.OnExitListener() {
            @Override
            public void onExit() {
                LogUtils.log("MainActivity", "ExitTime onExitClick");
                // ExitTime is written both here and in onStop.
                SpHelper.getInstance().putLong("ExitTime", System.currentTimeMillis());
                finish();
            }
        }).show();
    }

    private void handleBackPressExit() {
        long currTime = System.currentTimeMillis();
        // Example: a second press 2000 ms after the first finishes the activity; at 3000 ms it
        // only restarts the window and shows the hint again.
        if (currTime - lastBackPressTime < 2500) {
            finish();
        } else {
            lastBackPressTime = currTime;
            ToastUtils.showShort("再按一次返回键可退出应用");
        }
    }

    /**
     * Set by onSaveOrderInfoEvent and consumed by the next onResume.
     */
    private OrderInfo pendingOrderInfo;

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onActiveVipEvent(ActiveVipEvent event) {
        if (!isDestroyed() && event.orderInfo != null) {
            // The dialog is shown once per order: an id equal to the stored one is skipped, and a
            // new id replaces the stored one after the dialog is shown.
            String oldOrderId = SpHelper.getInstance().getString("OrderId", "");
            LogUtils.log("MainActivity", "oldOrderId=" + oldOrderId + ",newOrderId=" + event.orderInfo.orderID);
            if (!oldOrderId.equals(event.orderInfo.orderID)) {
                ActiveVipDialog dialog = new ActiveVipDialog(MainActivity.this, event.orderInfo);
                dialog.show();
                SpHelper.getInstance().putString("OrderId", event.orderInfo.orderID);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onSaveOrderInfoEvent(SaveOrderInfoEvent event) {
        if (!isDestroyed() && event.orderInfo != null) {
            // Only the latest order is kept; an earlier unchecked one is overwritten.
            pendingOrderInfo = event.orderInfo;
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onLoginEvent(LoginEvent event) {
        // Requests orders only when the login event carries info.
        if (event.info != null) {
            OrdersRequester requester = new OrdersRequester();
            requester.requestOrders();
        }
    }

    /**
     * Stores the presenter that onNoUpdateEvent, onNoPopDialogEvent and onDestroy use.
     */
    @Override
    public void onResult(MainContract.MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showHolidayPic(String url) {
        // Decoded at 50 × 50 because the bitmap is only handed to the rain view as its drop image.
        GlideUtils.getRequestManager(this).load(url)
                .asBitmap()
                .override(50, 50).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                mRainView.setDropBitmap(bitmap);
            }
        });
    }

    @Override
    public void refresh() {
        // Skips the dialog once the activity is finishing or destroyed.
        if (!isDestroyed() && !isFinishing()) {
            new LoginDialog(this, false).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records the time every time the activity stops, not only on exit.
        SpHelper.getInstance().putLong("ExitTime", System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops event handlers from reaching the presenter after it has been
        // stopped.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onStop();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 检测版本更新
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void checkUpdateEvent(CheckUpdateEvent event) {
        // Runs a version check on request, regardless of the OldUser flag that gates the launch
        // check.
        VersionManager.getInstance().checkVersion(new UpdateCheckListener(this, true));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnFrozenKey(FrozenKeyEvent event) {
        frozenKey = event.frozenKey;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A long press while the search box is not focused makes it unfocusable, so a held D-pad
        // key cannot land on it; onKeyUp restores focusability.
        if (event.isLongPress() && !mSearchView.isFocused()) {
            mSearchView.setFocusable(false);
        }
        // Reports the key as handled, skipping default handling, when DPAD_DOWN arrives during a
        // pending page switch or while keys are frozen.
        return (focusChanging && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || frozenKey || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!mSearchView.isFocusable()) {
            mSearchView.setFocusable(true);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void start() {
        // Schedules a background refresh for the current page.
        postBgUpdate();
    }

    /**
     * 延迟更新当前页的背景
     */
    private Runnable updateBgRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads currentPosition when it runs, not when it was posted. It prefers the
            // fragment's background, falls back to the nav entry's bgPic, and fades the image out
            // when both are empty; an unchanged URL is not reloaded.
            int position = currentPosition;
            String url = getPageBgUrl(position);
            if (!TextUtils.isEmpty(url)) {
                if (!url.equals(currentBgUrl)) {
                    loadBackground(url, position);
                }
            } else {
                url = naviResp.navi.get(position).bgPic;
                if (!TextUtils.isEmpty(url)) {
                    if (!url.equals(currentBgUrl)) {
                        loadBackground(url, position);
                    }
                } else if (ivMainBg.getAlpha() > 0) {
                    // Cleared so that a later non-empty URL for this tab is loaded again.
                    currentBgUrl = null;
                    AnimationUtils2.animateAlphaDefault(ivMainBg, 1, 0, 450);
                }
            }
        }
    };

    private void postBgUpdate() {
        // Each call replaces any pending run, so a burst of calls within 116 ms produces a single
        // update.
        handler.removeCallbacks(updateBgRunnable);
        handler.postDelayed(updateBgRunnable, 116);
    }

    /**
     * 加载背景
     */
    private void loadBackground(final String url, final int position) {
        // Set before the load starts, so a repeated update for the same URL is skipped while this
        // load is still in flight.
        currentBgUrl = url;
        GlideUtils.getRequestManager(this).load(url)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // An arriving image cancels any clear still pending from setCurrentPage.
                        handler.removeCallbacks(clearBgRunnable);
                        ivMainBg.setImageDrawable(null);
                        ivMainBg.clearAnimation();
                        // The image is shown only if the page tag still matches the tab it was
                        // requested for; a result that arrives after the user has moved on leaves
                        // the view blank.
                        if ((int) ivMainBg.getTag(R.id.main_bg_pos) == position) {
                            ivMainBg.setImageDrawable(resource.getCurrent());
                            AnimationUtils2.animateAlphaDefault(ivMainBg, 0.8f, 1, 450);
                        }
                    }
                });
    }

    /**
     * Blanks the background once the fade-out started by setCurrentPage has finished.
     */
    private Runnable clearBgRunnable = new Runnable() {
        @Override
        public void run() {
            ivMainBg.setImageDrawable(null);
        }
    };

    /**
     * 获取当前fragment的背景图
     */
    private String getPageBgUrl(int position) {
        // Returns null when the pager has no fragment at that position, which sends the runnable
        // to the nav entry's bgPic.
        MainFragment currFragment = mainAdapter.getFragment(position);
        Log.d("replaceCurrentPageBg", "currFragment != null " + (currFragment != null));
        return currFragment != null ? currFragment.getCurrentBackground() : null;
    }

}
