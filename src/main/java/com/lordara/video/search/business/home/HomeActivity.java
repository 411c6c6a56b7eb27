/*
 * Runs the focus-driven home screen: a navigation column, a scrolling ScrapLayout of section
 * titles and CardItemView cards, a search entry, a promotional activity icon with a chance
 * counter, and a focus frame that follows the focused card. Page data arrives either as a
 * "LayoutResp" parcelable in the saved state or launching intent, or later from HomePresenter
 * through updateLayoutView. Both routes post messages to the base class handler, and
 * onHandleMessage builds the navigation and sections, applies changed slots or refreshes the tabs.
 * Navigation callbacks and the two focus callbacks keep the highlighted tab, focusedView and
 * focusedSectionName in step. EventBus events, registered in initData and unregistered in
 * onDestroy, drive login state, VIP icons, order activation and the activity entry.
 */
package com.lordara.video.search.business.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Priority;
import com.google.gson.Gson;
import com.lordara.base.keypattern.KeyPattern;
import com.lordara.base.version.VersionManager;
import com.lordara.video.search.base.update.UpdateCheckListener;
import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseTvFrameLayout;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.business.att.AttDialog;
import com.lordara.video.search.business.att.AttHelper;
import com.lordara.video.search.business.att.AttManager;
import com.lordara.video.search.business.home.launcher.VipPageLauncher;
import com.lordara.video.search.business.slot.view.SlotView;
import com.lordara.video.search.business.search.SearchActivity;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.config.RequestConfig;
import com.lordara.video.search.data.LayoutListResp;
import com.lordara.video.search.data.LoginResp;
import com.lordara.video.search.data.bean.OrderInfo;
import com.lordara.video.search.data.bean.PrevItem;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.LayoutItem;
import com.lordara.video.search.data.bean.LayoutList;
import com.lordara.video.search.data.bean.LayoutNavi;
import com.lordara.video.search.data.bean.OldSlot;
import com.lordara.video.search.data.event.ActiveVipEvent;
import com.lordara.video.search.data.event.AttEvent;
import com.lordara.video.search.data.event.AttTimesEvent;
import com.lordara.video.search.data.event.LoginEvent;
import com.lordara.video.search.data.event.PreLoadEvent;
import com.lordara.video.search.data.event.PrevItemClickEvent;
import com.lordara.video.search.data.event.SaveOrderInfoEvent;
import com.lordara.video.search.data.event.UpdateHistoryEvent;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.DrawableUtils;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.QiYiUtil;
import com.lordara.video.search.utils.SpanUtil;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.utils.request.OrdersRequester;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.utils.stats.ActionStats;
import com.lordara.video.search.view.ActiveVipDialog;
import com.lordara.video.search.view.BreathImageView;
import com.lordara.video.search.view.ScrapLayout;
import com.lordara.video.search.view.StrokeTextView;
import com.lordara.video.search.view.focus.DrawableFocusView;
import com.lordara.video.search.view.focus.FocusTarget;
import com.lordara.video.search.view.navigation.NavItem;
import com.lordara.video.search.view.navigation.NavigationListener;
import com.lordara.video.search.view.navigation.TvNavigationView;
import com.lordara.video.search.view.rain.RainView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity
        implements BaseTvFrameLayout.TvFocusCallback, HomeContract.View2, ScrapLayout.PositionListener, NavigationListener {

    private static final String TAG = "HomeActivity";

    /**
     * Codes for messages posted to the base class handler; onHandleMessage dispatches on them, so
     * each must stay distinct.
     */
    private static final int MSG_RECYCLE_BITMAP = 4096;
    private static final int MSG_PAGE_INFO_RECEIVED = 4097;
    private static final int MSG_NAVIGATION_DEFAULT_FOCUS_SET = 4098;
    private static final int MSG_SLOT_UPDATED = 4099;
    private static final int MSG_NAVIGATION_UPDATED = 4100;
    private static final int MSG_ATT_EXIT = 4101;

    @Bind(R.id.parent)
    BaseTvFrameLayout mParentView;
    @Bind(R.id.search_view)
    BreathImageView mSearchView;
    @Bind(R.id.navigation)
    TvNavigationView mNavigationView;
    @Bind(R.id.container)
    ScrapLayout mScrapLayout;
    @Bind(R.id.focus_view)
    DrawableFocusView mFocusView;
    @Bind(R.id.rain_view)
    RainView rainView;
    @Bind(R.id.iv_att)
    ImageView ivAtt;
    @Bind(R.id.tv_att_chance)
    StrokeTextView tvAttChance;

    /**
     * Assigned through setPresenter. It is used for the chance count and preview loading, and
     * onDestroy calls release on it.
     */
    private HomeContract.Presenter presenter;
    /**
     * Last card focus target. layoutSections seeds it with the first card of the first section,
     * onFocusChanged updates it for every FocusTarget, and onItemFocusChanged updates it when a
     * tab switches sections. Pressing right on the navigation returns this view, so focus goes
     * back to the card it left.
     */
    private View focusedView;
    /**
     * Name of the section the user is in. It is passed to the stats calls on a right move out of
     * the navigation and on every back press.
     */
    private String focusedSectionName;
    /**
     * Off-screen ImageView used only as a Glide target to preload a background. It is set to null
     * once its bitmap is recycled, which stops any later preload.
     */
    private ImageView backgroundImageView;
    /**
     * Stays null until the end of initData, after EventBus registration. Event handlers that read
     * it must allow for that.
     */
    private AttManager attManager;
    /**
     * Set only when updateAttEntry opens the dialog automatically. playAttExitAnimation reads this
     * field, not dialogs opened from onClick.
     */
    private AttDialog attDialog;
    /**
     * Last page response. It stays null until a page is built, which updateLayoutView uses to tell
     * a first build from an update, and onSaveInstanceState saves it for restore.
     */
    private LayoutListResp layoutResp;
    /**
     * Order saved by onSaveOrderInfoEvent and checked once in the next onResume, which then clears
     * it.
     */
    private OrderInfo pendingOrderInfo;
    /**
     * 缓存下图标图片，避免处理焦点变化时重复加载
     */
    private com.bumptech.glide.util.LruCache<String, Bitmap> bitmapCache = new com.bumptech.glide.util.LruCache<>(1024);
    /**
     * 是否尚未上报爱奇艺拉新统计
     */
    private boolean vipPromptPending = true;
    /**
     * 是否尚未上报腾讯拉新统计
     */
    private boolean tencentPromptPending = true;
    /**
     * 上一次按下返回键的时间
     */
    private long lastBackPressTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Never added to a window; it exists so onPreLoadEvent has a target before any preload
        // event arrives.
        backgroundImageView = new ImageView(this);

        // From here on, event handlers can run before the rest of initData finishes, including
        // before attManager exists.
        EventBus.getDefault().register(this);
        //检查更新
        VersionManager.getInstance().checkVersion(new UpdateCheckListener(this));

        // Wires this activity into three callbacks: focus changes and focus searches from the
        // parent, tab focus from the navigation, and section changes from the scroll layout.
        mParentView.setOnGlobalChangeCallBack(this);
        mNavigationView.setOnNavigationListener(this);
        mScrapLayout.setPositionListener(this);
        // The limit is given in design units and converted with getRealHeight, as all vertical
        // sizes in this class are.
        mScrapLayout.setScrollLimit(LayoutUtils.INSTANCE.getRealHeight(100));

        //初始化搜索
        initSearchView();

        bindKeyPatterns();

        // Chooses the page source in priority order: saved state holding "LayoutResp", then intent
        // extras holding it, otherwise nothing. With no source, no page is built until the
        // presenter's first layout reaches updateLayoutView.
        if (savedInstanceState == null || !savedInstanceState.containsKey("LayoutResp")) {
            if (getIntent().hasExtra("LayoutResp")) {
                savedInstanceState = getIntent().getExtras();
            } else {
                savedInstanceState = null;
            }
        }
        if (savedInstanceState != null) {
            Message msg = Message.obtain();
            msg.what = MSG_PAGE_INFO_RECEIVED;
            msg.setData(savedInstanceState);
            // Only one build message is kept pending. The 20 ms delay moves page building out of
            // initData onto the handler.
            handler.removeMessages(MSG_PAGE_INFO_RECEIVED);
            handler.sendMessageDelayed(msg, 20);
        }

        // The presenter is handed this activity twice: once as the context and once as the
        // HomeContract.View2 it reports to through methods such as updateLayoutView, loadRainImage
        // and onChanceCountChanged.
        new HomePresenter(this, this).start();

        //初始化活动数据
        attManager = new AttManager();
    }

    /**
     * 检查是否有效，有效就显示图标
     */
    private void updateAttEntry() {
        // Checks run in a fixed order. An ended activity hides the entry and clears the manager. A
        // loaded manager with both icons shows the entry. A loaded manager with a missing icon
        // hides it and records a decode failure. An unloaded manager just hides it.
        if (AttHelper.isActivityEnded()) {
            // Every outcome records a status string in SpHelper. This path also resets
            // attManager, so later checks see nothing loaded.
            SpHelper.getInstance().putString("AttStatus", "活动已结束");
            //活动结束，删除缓存
            attManager.reset();
            ivAtt.setVisibility(View.GONE);
            tvAttChance.setVisibility(View.GONE);
            return;
        }
        // In the not-loaded branch below, both views are hidden and no status string is written.
        if (attManager.isLoaded()) {
            Bitmap normal = attManager.getIcon("activity_icon_normal");
            Bitmap focused = attManager.getIcon("activity_icon_focused");
            if (normal != null && focused != null) {//显示活动
                SpHelper.getInstance().putString("AttStatus", "活动已展示");
                ivAtt.setVisibility(View.VISIBLE);
                // Builds one drawable from the normal and focused bitmaps, so the icon swaps image
                // with its focus state without further code here.
                ivAtt.setImageDrawable(DrawableUtils.createFocusSelector(this, normal, focused));
                if (AttHelper.shouldShowAttDialog()) {
                    //需要时弹出活动弹窗
                    attDialog = new AttDialog(this);
                    attDialog.show();
                    // The message travels through onHandleMessage to playAttExitAnimation, which
                    // reads the attDialog assigned just above.
                    if (SpHelper.getInstance().getLong("AttAwardTime") > 0) {
                        //之前已有中奖记录，2秒后收起弹窗
                        handler.sendEmptyMessageDelayed(MSG_ATT_EXIT, 2000);
                    }
                    //弹对话框统计
                    ActionStats.attDialogAutoShown();
                }

                if (AttHelper.hasChance()) {
                    if (Session.getVipInfo() == null) {
                        //没有登录，不显示
                        tvAttChance.setVisibility(View.GONE);
                    } else {
                        //已登录，显示抽奖次数
                        tvAttChance.setVisibility(View.VISIBLE);
                        // The presenter reports the count back through onChanceCountChanged, which
                        // sets the counter's text.
                        presenter.refreshAttChance();
                    }
                } else {
                    //显示距开始抽奖的剩余天数
                    tvAttChance.setVisibility(View.VISIBLE);
                    int days = AttHelper.getRemainingDays();
                    // When days is zero or less, the counter stays visible with whatever text it
                    // already had.
                    if (days > 0) {
                        String content = "剩 " + days + " 天开始抽奖";
                        SpannableString sp = new SpannableString(content);
                        // Colours only the number and its spaces. For days = 3 the content is "剩 3
                        // 天开始抽奖": indexOf("剩") is 0, so the start is 1, and indexOf("天") is 4, so
                        // the red span covers " 3 ".
                        sp = SpanUtil.setColor(sp, Color.RED, content.indexOf("剩") + 1, content.indexOf("天"));
                        tvAttChance.setText(sp);
                    }
                }
            } else {//图片解码失败
                SpHelper.getInstance().putString("AttStatus", "活动图片解码失败");
                ivAtt.setVisibility(View.GONE);
                tvAttChance.setVisibility(View.GONE);
            }
        } else {
            ivAtt.setVisibility(View.GONE);
            tvAttChance.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onAttTimesEvent(AttTimesEvent event) {
        presenter.refreshAttChance();
    }

    @Override
    public void onChanceCountChanged(int count) {
        // With zero chances, the counter shows only if today's draws are not used up, and then
        // asks the user to come back tomorrow.
        if (count == 0) {
            //没有机会
            if (AttHelper.isTodayExhausted()) {
                //今日已抽完
                tvAttChance.setVisibility(View.GONE);
            } else {
                tvAttChance.setVisibility(View.VISIBLE);
                //未抽完且无次数，则请用户明天继续抽奖
                tvAttChance.setText("明天请继续抽奖");
            }
        } else {
            //有机会
            tvAttChance.setVisibility(View.VISIBLE);
            String content = "您有 " + count + " 次抽奖机会";
            SpannableString sp = new SpannableString(content);
            // For count = 12 the text is "您有 12 次抽奖机会": the start is indexOf("有") + 1 = 2 and the
            // end is indexOf("次") = 6, so " 12 " is coloured red.
            sp = SpanUtil.setColor(sp, Color.RED, content.indexOf("有") + 1, content.indexOf("次"));
            tvAttChance.setText(sp);
        }
    }

    private void initSearchView() {
        mSearchView.getImageView().setImageResource(R.drawable.ic_home_search_normal);
        // Gaining focus swaps in the focused icon and starts the breathing background with the two
        // scale values given. Losing focus restores the normal icon, clears the breath image and
        // stops the animation so nothing keeps animating off focus.
        mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSearchView.getImageView().setImageResource(R.drawable.ic_home_search_focus);
                    mSearchView.getBreathView().setImageResource(R.drawable.bg_home_search);
                    mSearchView.startBreath(1.15f, 1.35f);
                } else {
                    mSearchView.getImageView().setImageResource(R.drawable.ic_home_search_normal);
                    mSearchView.getBreathView().setImageDrawable(null);
                    mSearchView.stopBreath();
                }
            }
        });
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计
                ActionStats.searchClicked();
                // The click is counted before the search page opens.
                startActivity(new Intent(HomeActivity.this, SearchActivity.class));
            }
        });
    }

    private void bindKeyPatterns() {
        // Registers key interceptors through the base activity. When the key sequence of this
        // pattern is matched, onMatch receives the activity and opens LayoutPrevActivity from it.
        addInterceptors(new KeyPattern[]{
                //按键序列匹配后打开布局预览页
                new KeyPattern("34343434") {
                    @Override
                    public void onMatch(Activity activity) {
                        startActivity(new Intent(activity, LayoutPrevActivity.class));
                    }
                }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log(TAG, "onResume");
        //更新观看历史
        EventBus.getDefault().post(new UpdateHistoryEvent());
        //页面打点
        ActionStats.homeResumed();

        //爱奇艺拉新打点，只执行一次
        if (vipPromptPending && Session.hasIqiyiPromotion()) {
            vipPromptPending = false;
            // The activity label is empty when the promotion exists but is not active; the other
            // two arguments are always passed.
            String activity = Session.isIqiyiPromotionActive() ? "爱奇艺" : "";
            ActionStats.newUserPromotion("爱奇艺", activity, Session.getIqiyiPromotionInfo());
        }
        //腾讯拉新打点，只执行一次
        if (tencentPromptPending && Session.hasTencentPromotion()) {
            tencentPromptPending = false;
            ActionStats.newUserPromotion("腾讯", "", "");
        }

        // Each order delivered by onSaveOrderInfoEvent is checked on the next resume and then
        // cleared, so one delivery leads to one check.
        if (pendingOrderInfo != null) {//有待处理的订单
            QiYiUtil.checkOrderState(this, pendingOrderInfo, null);
            pendingOrderInfo = null;
        }
    }

    @Override
    public void onFocusChanged(View oldFocus, View newFocus) {
        // A null target changes nothing; focusedView and the frame keep their last state.
        if (newFocus == null) {
            return;
        }
        // Only FocusTarget views move the frame and become focusedView. Any other focused view
        // hides the frame.
        if (newFocus instanceof FocusTarget) {
            focusedView = newFocus;
            LogUtils.log(TAG, "focusChange: " + focusedView);
            // The frame's margin follows the card's enlargement: a SlotView with enlargeScale 1.2
            // gets 0.2; every other target gets 0.1.
            float margin = newFocus instanceof SlotView ? (((SlotView) newFocus).enlargeScale - 1f) : 0.1f;
            mFocusView.moveTo(mScrapLayout.createFocusParams(newFocus, margin));
        } else {
            mFocusView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onInterceptFocusSearch(View focusedView, View nextFocusView, int direction) {
        // Overrides focus in these cases. Up on the search view stays on search, and up from the
        // activity icon goes to the navigation. Down from the navigation goes to the icon when it
        // is visible, otherwise it stays put, and down on the icon stays put. Left from any
        // SlotView goes to the navigation, and right from the navigation goes to the remembered
        // card. Every other case returns null.
        if (focusedView == null) {
            return null;
        }
        switch (direction) {
            case View.FOCUS_UP:
                if (focusedView.equals(mSearchView)) {
                    return mSearchView;
                } else if (focusedView.equals(ivAtt)) {
                    //焦点在活动图标上时向上移到导航
                    return mNavigationView;
                }
                break;
            case View.FOCUS_DOWN:
                if (focusedView.equals(mNavigationView)) {
                    if (ivAtt.getVisibility() == View.VISIBLE) {//活动图标可见时，焦点定位至活动图标上
                        return ivAtt;
                    }
                    return focusedView;
                } else if (focusedView.equals(ivAtt)) {
                    return ivAtt;
                }
                break;
            case View.FOCUS_LEFT:
                if (focusedView instanceof SlotView) {
                    return mNavigationView;
                }
                break;
            case View.FOCUS_RIGHT:
                if (focusedView.equals(mNavigationView)) {
                    // The entered section is counted before focus leaves the navigation.
                    ActionStats.contentEntered(focusedSectionName);
                    // The parameter shadows the field here, so this.focusedView is the remembered
                    // card, not the view that currently has focus.
                    return this.focusedView;
                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public Intent getPageIntent() {
        return getIntent();
    }

    @Override
    public void updateLayoutView(LayoutListResp resp) {
        LogUtils.log(TAG, "updateSlotView: " + resp);
        // A response without a section list is ignored, even if it carries navigation.
        if (resp == null || resp.list == null) {
            return;
        }
        // The hasMessages check stops a second build from being queued while one from initData is
        // still pending.
        if (layoutResp == null && resp.navi != null && !handler.hasMessages(MSG_PAGE_INFO_RECEIVED)) {
            // Nothing built yet (opened without a "LayoutResp"): this first layout builds the page.
            Bundle bundle = new Bundle();
            bundle.putParcelable("LayoutResp", resp);
            Message msg = Message.obtain();
            msg.what = MSG_PAGE_INFO_RECEIVED;
            msg.setData(bundle);
            handler.sendMessage(msg);
            return;
        }
        // From here on the page already exists. Only the slots whose content changed, and the
        // navigation, are pushed to the handler.
        layoutResp = resp;
        Gson gson = new Gson();
        ArrayList<OldSlot> slotList = new ArrayList<OldSlot>();
        for (LayoutList layoutList : resp.list) {
            for (LayoutItem layoutItem : layoutList.items) {
                for (OldSlot slot : layoutItem.slots) {
                    // Slot ids double as view ids in the scroll layout. Slots with no matching
                    // SlotView, or whose view is of another type, are skipped.
                    View slotView = mScrapLayout.findViewById(slot.getId());
                    if (slotView != null && slotView instanceof SlotView) {
                        OldSlot oldSlot = ((SlotView) slotView).getSlot();
                        // The slots are compared by their Gson JSON text, so a change in any
                        // serialized field counts as a change and identical text is skipped.
                        if (!gson.toJson(slot).equals(gson.toJson(oldSlot))) {
                            LogUtils.log(TAG, "updateSlot slotId: " + slot.id);
                            slotList.add(SlotUtils.copySlot(slot));
                        }
                    }
                }
            }
        }
        // All changed slots go out together in one message, and none is sent when nothing changed.
        if (slotList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("SlotList", slotList);
            Message msg = Message.obtain();
            msg.what = MSG_SLOT_UPDATED;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
        if (resp.navi != null) {
            Bundle bundle = new Bundle();
            // The navigation is re-sent whenever it is present, changed or not. The cast requires
            // resp.navi to be an ArrayList at run time.
            bundle.putParcelableArrayList("NavList", (ArrayList<LayoutNavi>) resp.navi);
            Message msg = Message.obtain();
            msg.what = MSG_NAVIGATION_UPDATED;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * 填充导航数据
     *
     * @param navList    导航数据列表
     * @param defaultPos 默认选中位置
     * @return 默认获得焦点的导航项focusId
     */
    private int populateNavigation(List<LayoutNavi> navList, int defaultPos) {
        // Integer.MIN_VALUE is returned when the list is null or empty, or when no index equals
        // defaultPos. For example, defaultPos 5 with three tabs leaves it unchanged, and
        // layoutSections then finds no section with that id and does no initial scroll.
        int focusId = Integer.MIN_VALUE;
        // A null or empty list leaves the current navigation items in place.
        if (navList != null && !navList.isEmpty()) {
            List<NavItem> items = new ArrayList<NavItem>();
            for (int index = 0; index < navList.size(); index++) {
                LayoutNavi layoutNavi = navList.get(index);
                boolean isCurrent = defaultPos == index;
                if (isCurrent) {//当前页面选中
                    focusId = layoutNavi.focusId;
                }
                items.add(createNavItem(index, layoutNavi, isCurrent));
            }
            mNavigationView.setItems(items);
        }
        return focusId;
    }

    private NavItem createNavItem(int position, LayoutNavi navi, boolean isCurrent) {
        // Holiday tabs get a 220 by 90 icon with no left margin; regular tabs get a 69 by 69 icon
        // with a margin of 20.
        int width = navi.isHoliday ? 220 : 69, height = navi.isHoliday ? 90 : 69;
        boolean isVipNavi = "vip".equals(navi.type);
        //导航图标
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(width, height);
        imgParams.gravity = Gravity.CENTER_VERTICAL;
        imgParams.leftMargin = navi.isHoliday ? 0 : 20;
        BreathImageView ivNavIcon = new BreathImageView(this);
        ivNavIcon.setLayoutParams(imgParams);
        ImageView ivRipView = null;
        // A regular VIP tab takes its icon from loadVipIcon and adds a tip dot that shows only
        // while there is no VIP info.
        if (isVipNavi && !navi.isHoliday) {
            loadVipIcon(position, Session.getVipInfo(), ivNavIcon.getImageView(), navi, isCurrent);
            //没有vip信息时显示的提示点
            FrameLayout.LayoutParams ripParams = new FrameLayout.LayoutParams(14, 14);
            ripParams.gravity = Gravity.RIGHT;
            ripParams.topMargin = 18;
            ripParams.rightMargin = 27;
            ivRipView = new ImageView(this);
            ivRipView.setImageResource(R.drawable.bg_rip);
            ivRipView.setLayoutParams(ripParams);
            ivRipView.setVisibility(Session.getVipInfo() == null ? View.VISIBLE : View.GONE);
        } else {
            // Every other tab loads the selected icon when it is the current tab, and the normal
            // icon otherwise.
            GlideUtils.getRequestManager(this)
                    .load(isCurrent ? navi.iconSel : navi.icon)
                    .priority(Priority.HIGH)
                    .into(ivNavIcon.getImageView());
        }
        //把图标存入缓存
        GlideUtils.loadBitmapInto(this, navi.icon, bitmapCache);
        GlideUtils.loadBitmapInto(this, navi.iconSel, bitmapCache);
        GlideUtils.loadBitmapInto(this, navi.iconFoc, bitmapCache);
        //导航标题
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(110, 0, 0, 0);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        TextView tvNavText = new TextView(this);
        tvNavText.setLayoutParams(titleParams);
        tvNavText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 29);
        tvNavText.setTextColor(Color.rgb(89, 114, 156));
        tvNavText.setText(navi.name);
        //导航项
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 90);
        rootParams.setMargins(0, 9, 0, 9);
        NavItem navItem;
        // Only a VIP tab is built with a tip view; apart from that the two builds are identical.
        if (ivRipView == null) {
            navItem = new NavItem.Builder()
                    .setIconView(ivNavIcon)
                    .setMsgView(tvNavText)
                    .build(this);
            navItem.setLayoutParams(rootParams);
        } else {
            navItem = new NavItem.Builder()
                    .setIconView(ivNavIcon)
                    .setMsgView(tvNavText)
                    .setTipView(ivRipView)
                    .build(this);
            navItem.setLayoutParams(rootParams);
        }
        // The tag carries the LayoutNavi. The navigation handlers, onLoginEvent and focusNavItem
        // cast getTag() back to it, so every item must be created here.
        navItem.setTag(navi);
        navItem.setClipChildren(false);
        return navItem;
    }

    /**
     * Works in two passes. The first pass computes and stores each section's height and scrolls to
     * the default section. The second pass adds the title and cards at their tops. Heights and
     * tops stay in design units for topMargin, and getRealHeight converts them where a scaled
     * value is needed.
     */
    private void layoutSections(List<LayoutList> sectionList, int defaultFocusId) {
        if (sectionList == null || sectionList.isEmpty()) {
            return;
        }

        //标题高度
        int titleHeight = 200;
        //Item之间的间距
        int itemMargin = 15;
        int sectionOffset = 0;
        for (int index = 0; index < sectionList.size(); index++) {
            LayoutList section = sectionList.get(index);
            List<LayoutItem> sectionItems = section.items;
            // sectionOffset is added only after this check, so it holds the total height of the
            // earlier sections. If the first section is 730 high and the second is the default,
            // the layout scrolls by getRealHeight(730).
            if (section.id == defaultFocusId) {
                //把默认页面滚动到界面内部
                mScrapLayout.scrollBy(0, LayoutUtils.INSTANCE.getRealHeight(sectionOffset));
            }
            //整个组的高度：标题高度加上各item的高度与间距
            int sectionHeight = titleHeight;
            for (int i = 0; i < sectionItems.size(); i++) {
                // Height is 200 for the title plus each item's h and 15 after it. Items 300 and
                // 200 high give 200 + 315 + 215 = 730.
                sectionHeight = sectionItems.get(i).h + sectionHeight + itemMargin;
            }
            section.height = sectionHeight;
            sectionOffset += sectionHeight;
        }
        int top = 0;
        for (int index = 0; index < sectionList.size(); index++) {
            LayoutList section = sectionList.get(index);
            // Cards get the scaled top of their section as realTop, while each view's topMargin
            // keeps its own unscaled offset.
            int realTop = LayoutUtils.INSTANCE.getRealHeight(top);
            TextView tvTitle = createSectionTitle(index, realTop, top, section.id, section.name);
            mScrapLayout.addView(tvTitle);
            //标题高度
            int itemTop = top + titleHeight;
            for (int j = 0; j < section.items.size(); j++) {
                LayoutItem item = section.items.get(j);
                CardItemView itemView = createItemView(index, realTop, itemTop, section.id, item);
                // sectionName and isFirstInSection are read by onItemFocusChanged to find a
                // section's entry item.
                itemView.sectionName = section.name;
                // Only the first card of a section is flagged, because onItemFocusChanged scrolls
                // to and focuses that card.
                itemView.isFirstInSection = (j == 0);
                mScrapLayout.addView(itemView);
                //间距
                itemTop = item.h + itemTop + itemMargin;
                //设置默认焦点
                if (index == 0 && j == 0) {
                    focusedSectionName = section.name;
                    focusedView = itemView.focusView;
                }
            }
            // Advances by the height stored in the first pass, so the titles line up with the
            // offsets used for the initial scroll.
            top += section.height;
        }
    }

    private TextView createSectionTitle(int position, int realTop, int top, int sectionId, String title) {
        TextView tvTitle = new TextView(this);
        tvTitle.setPadding(0, 0, 0, 35);
        tvTitle.setTextColor(0xffffffff);
        tvTitle.setGravity(Gravity.BOTTOM);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 55);
        tvTitle.setText(title);
        // The height of 200 matches titleHeight in layoutSections. Bottom padding and bottom
        // gravity put the text near the lower edge of that band.
        ScrapLayout.ItemParams lp = new ScrapLayout.ItemParams(position, realTop, sectionId, ViewGroup.LayoutParams.MATCH_PARENT, 200);
        lp.topMargin = top;
        tvTitle.setLayoutParams(lp);
        return tvTitle;
    }

    private CardItemView createItemView(int position, int realTop, int top, int sectionId, LayoutItem item) {
        CardItemView itemView = new CardItemView(this);

        ScrapLayout.ItemParams lp = new ScrapLayout.ItemParams(
                position,
                realTop,//所在组顶部的真实高度
                sectionId,
                item.w,
                item.h
        );
        lp.topMargin = top;
        itemView.setLayoutParams(lp);
        itemView.bind(item);

        //显示到屏幕上时回调
        itemView.setOnScreenListener(new CardItemView.OnScreenListener() {
            @Override
            public void onScreen() {
                //检查更新
                VersionManager.getInstance().checkVersion(new UpdateCheckListener(HomeActivity.this));
            }
        });

        return itemView;
    }

    private void focusNavItem(int pos) {
        // Marks the tab as selected first, then moves real focus to the first CardItemView, in
        // child order, that belongs to the tab's section and has a focus view. If no tab exists at
        // pos, only the selection call happens.
        mNavigationView.setSelected(pos, false);
        NavItem navItem = mNavigationView.getItem(pos);
        if (navItem == null) {
            return;
        }
        LayoutNavi navi = (LayoutNavi) navItem.getTag();
        for (int i = 0; i < mScrapLayout.getChildCount(); i++) {
            View child = mScrapLayout.getChildAt(i);
            if (child instanceof CardItemView) {
                ScrapLayout.ItemParams lp = (ScrapLayout.ItemParams) child.getLayoutParams();
                if (lp.sectionId == navi.focusId && ((CardItemView) child).focusView != null) {
                    ((CardItemView) child).focusView.requestFocus();
                    break;
                }
            }
        }
    }

    @Override
    public void loadRainImage(String url) {
        GlideUtils.getRequestManager(this)
                .load(url)
                .asBitmap()
                .override(50, 50)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        rainView.setDropBitmap(bitmap);
                    }
                });
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoginDialog(String bgUrl, final String qr, final int interval) {
        GlideUtils.getRequestManager(this)
                .load(bgUrl)
                .priority(Priority.HIGH)
                .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        // The background may finish loading after the activity has started
                        // closing; this check keeps the dialog off a dead window.
                        if (!isFinishing() && !isDestroyed()) {
                            new LoginDialog(HomeActivity.this, resource.getCurrent(), qr, interval).show();
                            //二维码弹框展示次数打点
                            ActionStats.loginDialogShown();
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onLoginEvent(LoginEvent event) {
        //登录或注销
        if (event.info != null) {
            //更新用户信息
            new OrdersRequester().requestOrders();

            // attManager is created only at the end of initData, after EventBus registration. A
            // login event in between must not touch it.
            if (attManager != null && attManager.isLoaded()) {//实时刷新抽奖次数
                // The counter is shown only while the activity has not ended, and the count is
                // refreshed only when AttHelper reports that draws are open.
                if (!AttHelper.isActivityEnded()) {
                    tvAttChance.setVisibility(View.VISIBLE);
                }
                if (AttHelper.hasChance()) {
                    presenter.refreshAttChance();
                }
            }
        } else {//注销则隐藏抽奖机会
            // On logout the counter is hidden only while draws are open, so a countdown of
            // remaining days stays visible.
            if (AttHelper.hasChance()) {
                tvAttChance.setVisibility(View.GONE);
            }
        }

        // Every VIP tab reloads its icon with the new info. Regular VIP tabs also switch between
        // active and inactive, while holiday VIP tabs keep their state.
        for (int i = 0; i < mNavigationView.getItemCount(); i++) {
            NavItem navItem = mNavigationView.getItem(i);
            LayoutNavi navi = (LayoutNavi) navItem.getTag();
            if ("vip".equals(navi.type)) {//根据vip信息刷新vip频道
                loadVipIcon(i, event.info, navItem.getIconView().getImageView(), navi, i == mNavigationView.getCurrentPosition());
                if (!navi.isHoliday) {//常规活动才显示
                    if (event.info == null) {
                        navItem.setInactive();
                    } else {
                        navItem.setActive();
                    }
                }
            }
        }
    }

    /***
     * 加载vip图标
     */
    private void loadVipIcon(final int pos, VipInfoResp info, final ImageView iv, final LayoutNavi navi, final boolean isCurrent) {
        // A regular VIP tab with user info shows the user's picture, cropped to a circle. In all
        // other cases the icon follows the tab's state: focused current tab, unfocused current
        // tab, or other tab. bitmapCache is tried first, and a network load is the fallback.
        if (info != null && !navi.isHoliday) {
            GlideUtils.getRequestManager(this)
                    .load(info.getPic())
                    .asBitmap()
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            RoundedBitmapDrawable circleDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                            circleDrawable.setCircular(true);
                            // The picture is applied only if the user is still logged in when it
                            // arrives, so a load that ends after a logout is dropped.
                            if (Session.getVipInfo() != null) {
                                //vip未失效才显示图标
                                iv.setImageDrawable(circleDrawable);
                            }
                        }
                    });
        } else {
            if (isCurrent) {//已选中
                if (mNavigationView.isFocused()) {//包含焦点
                    if (bitmapCache.contains(navi.iconFoc)) {
                        iv.setImageBitmap(bitmapCache.get(navi.iconFoc));
                    } else {
                        GlideUtils.getRequestManager(this).load(navi.iconFoc).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                                // A late load is applied only if the navigation is still in the
                                // state that chose this icon. For example, if iconFoc for tab 2
                                // arrives after focus has moved to the cards, isFocused() is false
                                // and the drawable is dropped. The same load is also dropped when
                                // a regular tab now has VIP info.
                                boolean stateMatches = (mNavigationView.isFocused() && mNavigationView.getCurrentPosition() == pos);
                                boolean isVip = (Session.getVipInfo() != null) && !navi.isHoliday;
                                if (stateMatches && !isVip) {//焦点位置和图标onFocus状态相符，并且不是VIP时，更新图标
                                    iv.setImageDrawable(resource.getCurrent());
                                }
                            }
                        });
                    }
                } else {
                    if (bitmapCache.contains(navi.iconSel)) {
                        iv.setImageBitmap(bitmapCache.get(navi.iconSel));
                    } else {
                        GlideUtils.getRequestManager(this).load(navi.iconSel).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                                boolean stateMatches = (!mNavigationView.isFocused() && mNavigationView.getCurrentPosition() == pos);
                                boolean isVip = (Session.getVipInfo() != null) && !navi.isHoliday;
                                if (stateMatches && !isVip) {//焦点位置和图标onSelected状态相符，并且不是VIP时，更新图标
                                    iv.setImageDrawable(resource.getCurrent());
                                }
                            }
                        });
                    }
                }
            } else {
                if (bitmapCache.contains(navi.icon)) {
                    iv.setImageBitmap(bitmapCache.get(navi.icon));
                } else {
                    GlideUtils.getRequestManager(this).load(navi.icon).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                            boolean stateMatches = (!mNavigationView.isFocused() && mNavigationView.getCurrentPosition() != pos);
                            boolean isVip = (Session.getVipInfo() != null) && !navi.isHoliday;
                            if (stateMatches && !isVip) {//焦点位置和图标init状态相符，并且不是VIP时，更新图标
                                iv.setImageDrawable(resource.getCurrent());
                            }
                        }
                    });
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onPrevItemClickEvent(PrevItemClickEvent event) {
        //预览条目点击
        final PrevItem item = event.item;
        // The toast and the presenter call both read event.item, so the event must carry an item.
        ToastUtils.showShort("正在获取：" + item.getTime() + " 的数据");
        presenter.loadPrevItem(item.getId());
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onAttEvent(AttEvent event) {
        updateAttEntry();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RECYCLE_BITMAP:
                recycleBackground();
                break;
            case MSG_PAGE_INFO_RECEIVED: {
                Bundle bundle = msg.getData();
                LayoutListResp resp = bundle.getParcelable("LayoutResp");
                // The page is built only when there is at least one tab; otherwise the message
                // does nothing and layoutResp keeps its old value.
                if (resp != null && resp.navi.size() > 0) {
                    layoutResp = resp;
                    int defaultPos = resp.defaultFocus;
                    // Out-of-range defaults fall back to the first tab; defaultFocus 7 with five
                    // tabs becomes 0.
                    if (defaultPos < 0 || defaultPos >= resp.navi.size()) {
                        defaultPos = 0;
                    }
                    int defaultFocusId = populateNavigation(resp.navi, defaultPos);
                    layoutSections(resp.list, defaultFocusId);
                    Message delayMsg = Message.obtain();
                    delayMsg.what = MSG_NAVIGATION_DEFAULT_FOCUS_SET;
                    // arg1 carries the clamped defaultPos, not resp.defaultFocus as received.
                    // focusNavItem returns early when no item exists at that position.
                    delayMsg.arg1 = defaultPos;
                    // The focus step is delayed by 250 ms and runs as a separate message after the
                    // views have been added.
                    handler.sendMessageDelayed(delayMsg, 250);
                }
                break;
            }
            case MSG_NAVIGATION_DEFAULT_FOCUS_SET:
                //设置默认焦点
                focusNavItem(msg.arg1);
                break;
            // Each changed slot is set on the SlotView with the same id. Ids that no longer match
            // a SlotView are skipped.
            case MSG_SLOT_UPDATED: {
                Bundle bundle = msg.getData();
                ArrayList<OldSlot> slotList = bundle.getParcelableArrayList("SlotList");
                if (slotList != null && slotList.size() > 0) {
                    for (OldSlot slot : slotList) {
                        View view = mScrapLayout.findViewById(slot.getId());
                        if (view != null && view instanceof SlotView) {
                            ((SlotView) view).setSlot(slot);
                        }
                    }
                }
                break;
            }
            case MSG_NAVIGATION_UPDATED: {
                Bundle bundle = msg.getData();
                ArrayList<LayoutNavi> navList = bundle.getParcelableArrayList("NavList");
                if (navList != null && navList.size() > 0) {
                    // The tabs are rebuilt with the current position as their default, so the
                    // selected tab stays marked; the returned focusId is not used here.
                    populateNavigation(navList, mNavigationView.getCurrentPosition());
                }
                break;
            }
            case MSG_ATT_EXIT:
                //收起活动弹窗
                playAttExitAnimation();
                break;
        }
    }

    /**
     * 播放活动弹窗收起动画，结束后关闭弹窗
     */
    private void playAttExitAnimation() {
        final ImageView attEnterView = (ImageView) attDialog.findViewById(R.id.iv_att_enter);
        // The pivot sits at the left edge and at a scaled height of 720, so the image shrinks
        // toward that point.
        attEnterView.setPivotX(0);
        attEnterView.setPivotY(LayoutUtils.INSTANCE.getRealHeight(720));
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(attEnterView, "scaleX", 1f, 0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(attEnterView, "scaleY", 1f, 0f);

        scaleXAnimator.setRepeatCount(0);
        scaleYAnimator.setRepeatCount(0);

        AnimatorSet animatorSet = new AnimatorSet();

        // Both scales run together from 1 to 0 over 1500 ms.
        animatorSet.setDuration(1500);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The dialog is dismissed at the end only if it is still showing.
                if (attDialog.isShowing()) {
                    attDialog.dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log(TAG, "onPause");
    }

    @Override
    public void onBackPressed() {
        // A config flag chooses between an exit dialog and the double-press exit.
        if (RequestConfig.isExitDialogEnabled()) {
            showExitDialog();
        } else {
            handleDoubleBackExit();
        }
        //返回键打点
        DplusReportHelper.reportHomeBack(focusedSectionName);
    }

    private void showExitDialog() {
        ExitDialog exitDialog = new ExitDialog(this, new ExitDialog.ExitCallback() {
            @Override
            public void onExit() {
                finish();
            }
        });
        exitDialog.show();
    }

    private void handleDoubleBackExit() {
        // A second press within 2500 ms exits. Presses at 10000 and 12000 ms differ by 2000 and
        // finish; presses at 10000 and 13000 ms differ by 3000, which resets the time and shows
        // the toast again.
        if (System.currentTimeMillis() - lastBackPressTime < 2500) {
            finish();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showShort("再按一次返回键可退出应用");
        }
    }

    /**
     * 页面不可见时记录退出时间
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The time is written on every stop, so it always holds the most recent time the page went
        // out of view.
        SpHelper.getInstance().putLong("ExitTime", System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops event handlers from running against a presenter that has
        // already been released.
        EventBus.getDefault().unregister(this);
        presenter.release();
        bitmapCache.clearMemory();
        LogUtils.log(TAG, "onDestroy");
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onItemFocusChanged(int position, boolean scrolled, boolean hasFocus) {
        // The tab's look is updated for every change; moving the cards happens only when the tab
        // gains focus.
        NavItem navItem = mNavigationView.getItem(position);
        applyNavState(position, navItem, scrolled, hasFocus);

        if (!hasFocus) {
            return;
        }
        //将焦点定位到推荐的item上
        LayoutNavi navi = (LayoutNavi) navItem.getTag();
        for (int i = 0; i < mScrapLayout.getChildCount(); i++) {
            View child = mScrapLayout.getChildAt(i);
            if (child instanceof CardItemView) {
                ScrapLayout.ItemParams lp = (ScrapLayout.ItemParams) child.getLayoutParams();
                // Looks for the first card of the tab's section and stops at the first match. When
                // the layout is already in that section, focusedView keeps the card the user left.
                if (lp.sectionId == navi.focusId && ((CardItemView) child).isFirstInSection) {
                    focusedSectionName = ((CardItemView) child).sectionName;
                    //当前section不是目标section时才滚动
                    if (mScrapLayout.currentSection != lp.position) {
                        // Remembering the section's first card means a right press from the
                        // navigation lands on it after the scroll.
                        focusedView = ((CardItemView) child).focusView;
                        //滚动到目标section
                        mScrapLayout.scrollToSection(lp.position);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 改变导航标签状态
     */
    private void applyNavState(int newPosition, NavItem navItem, boolean scrolled, boolean focused) {
        LayoutNavi navi = (LayoutNavi) navItem.getTag();
        boolean isVipNavi = "vip".equals(navi.type);
        // There are three looks. A focused tab gets its focus icon, a breathing background and
        // white text at size 34. A scrolled (selected) tab gets its selected icon and white text.
        // Any other tab gets its normal icon and grey text at size 29, with no breathing.
        if (focused) {
            applyFocusedNavIcon(newPosition, navItem, navi, isVipNavi, scrolled);
        } else if (scrolled) {
            applySelectedNavIcon(newPosition, navItem, navi, isVipNavi);
        } else {
            applyDefaultNavIcon(newPosition, navItem, navi, isVipNavi);
        }
    }

    private void applyFocusedNavIcon(int pos, NavItem navItem, final LayoutNavi navi, boolean isVipNavi, boolean scrolled) {
        if (navItem.getIconView() != null) {
            if (isVipNavi) {
                // A focused VIP item is passed as current, so it gets the focused icon like
                // other focused tabs.
                loadVipIcon(pos, Session.getVipInfo(), navItem.getIconView().getImageView(), navi, true);
            } else {
                if (bitmapCache.contains(navi.iconFoc)) {
                    navItem.getIconView().getImageView().setImageBitmap(bitmapCache.get(navi.iconFoc));
                } else {
                    GlideUtils.getRequestManager(this).load(navi.iconFoc).into(navItem.getIconView().getImageView());
                }
            }
            // Holiday tabs never breathe, even when focused.
            if (!navi.isHoliday) {
                navItem.getIconView().getBreathView().setImageResource(R.drawable.bg_nav_breath);
                navItem.getIconView().startBreath(1.3f, 1.3f);
            }
        }
        if (navItem.getMsgView() != null) {
            navItem.getMsgView().setTextColor(Color.WHITE);
            navItem.getMsgView().setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealSize(34));
        }
    }

    private void applySelectedNavIcon(int pos, NavItem navItem, final LayoutNavi navi, boolean isVipNavi) {
        if (navItem.getIconView() != null) {
            if (isVipNavi) {
                // As in the focused case, the tab is passed as current; loadVipIcon's own focus
                // check decides between the selected and focused icons.
                loadVipIcon(pos, Session.getVipInfo(), navItem.getIconView().getImageView(), navi, true);
            } else {
                if (bitmapCache.contains(navi.iconSel)) {
                    navItem.getIconView().getImageView().setImageBitmap(bitmapCache.get(navi.iconSel));
                } else {
                    GlideUtils.getRequestManager(this).load(navi.iconSel).into(navItem.getIconView().getImageView());
                }
            }
            navItem.getIconView().getBreathView().setImageDrawable(null);
            navItem.getIconView().stopBreath();
        }
        if (navItem.getMsgView() != null) {
            navItem.getMsgView().setTextColor(Color.WHITE);
            navItem.getMsgView().setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealSize(34));
        }
    }

    private void applyDefaultNavIcon(int pos, NavItem navItem, final LayoutNavi navi, boolean isVipNavi) {
        if (navItem.getIconView() != null) {
            if (isVipNavi) {
                loadVipIcon(pos, Session.getVipInfo(), navItem.getIconView().getImageView(), navi, false);
            } else {
                if (bitmapCache.contains(navi.icon)) {
                    navItem.getIconView().getImageView().setImageBitmap(bitmapCache.get(navi.icon));
                } else {
                    GlideUtils.getRequestManager(this).load(navi.icon).into(navItem.getIconView().getImageView());
                }
            }
            navItem.getIconView().getBreathView().setImageDrawable(null);
            navItem.getIconView().stopBreath();
        }
        if (navItem.getMsgView() != null) {
            navItem.getMsgView().setTextColor(Color.rgb(89, 114, 156));
            navItem.getMsgView().setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealSize(29));
        }
    }

    @Override
    public void onScrapPositionChanged(ScrapLayout.ItemParams lp) {
        // Keeps the navigation in step with scrolling. The first tab whose focusId equals the new
        // section's id is scrolled to; if none matches, nothing moves.
        for (int i = 0; i < mNavigationView.getItemCount(); i++) {
            NavItem navItem = mNavigationView.getItem(i);
            LayoutNavi navi = (LayoutNavi) navItem.getTag();
            if (navi.focusId == lp.sectionId) {
                mNavigationView.scrollTo(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onPreLoadEvent(PreLoadEvent event) {
        //预加载背景图
        final LoginResp resp = Session.getLoginResp();
        if (resp != null) {
            // Users with VIP info get one background URL and others get the other, both taken from
            // the stored login response.
            String url = Session.getVipInfo() != null ? resp.getOldAfterBg() : resp.getGiftBg();
            // After the first recycle this field is null, so later preload events load nothing.
            if (backgroundImageView != null) {
                GlideUtils.getRequestManager(this).load(url).asBitmap().listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The bitmap is recycled 2000 ms after it loads. Returning false from both
                        // callbacks leaves Glide's normal handling in place.
                        handler.sendEmptyMessageDelayed(MSG_RECYCLE_BITMAP, 2000);
                        return false;
                    }
                }).override(1920, 1080).into(backgroundImageView);
            }
        }
    }

    private void recycleBackground() {
        if (backgroundImageView != null) {
            Drawable drawable = backgroundImageView.getDrawable();
            if (drawable != null) {
                // The drawable is cast to BitmapDrawable. The view reference is dropped only when
                // a live bitmap was actually recycled.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable.getCurrent();
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    backgroundImageView = null;
                }
            }
        }
    }

    @OnClick(R.id.iv_att)
    public void onClick() {
        LogUtils.log(TAG, "iv_att onClick");
        ActionStats.attIconClicked();
        // While draws are open, a click opens the VIP page; otherwise it opens a new activity
        // dialog. That dialog is not stored in attDialog.
        if (AttHelper.hasChance()) {
            VipPageLauncher.launch(this);
        } else {
            //否则展示活动弹窗
            new AttDialog(this).show();
            //活动弹窗打点
            ActionStats.attDialogShown();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved before the first page build, so a restore then falls back to the intent
        // or to the presenter.
        if (layoutResp != null) {
            // Saved under the same key that initData checks on restore.
            outState.putParcelable("LayoutResp", layoutResp);
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onActiveVipEvent(ActiveVipEvent event) {
        //V+激活
        if (isDestroyed() || event.orderInfo == null) {
            return;
        }
        //为防止重复弹出激活窗，这里判断订单号是否相同
        String oldOrderId = SpHelper.getInstance().getString("OrderId", "");
        LogUtils.log(TAG, "oldOrderId=" + oldOrderId + ",newOrderId=" + event.orderInfo.orderID);
        if (!oldOrderId.equals(event.orderInfo.orderID)) {
            new ActiveVipDialog(this, event.orderInfo).show();
            //存订单id
            SpHelper.getInstance().putString("OrderId", event.orderInfo.orderID);
        }
    }

    /**
     * 保存待处理的订单，在onResume中处理
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onSaveOrderInfoEvent(SaveOrderInfoEvent event) {
        if (isDestroyed() || event.orderInfo == null) {
            return;
        }
        // A later event replaces an order that has not been checked yet; only the most recent one
        // is checked in onResume.
        this.pendingOrderInfo = event.orderInfo;
    }

}
