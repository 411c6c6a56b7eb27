/*
 * Shows a TV grid screen with three tabs, play history, favorites and favorited subjects, which a
 * ScrollNavView selects at positions 0, 1 and 2. Choosing a tab runs onPositionChanged, which
 * shows the loading view and asks the presenter for that list. The presenter answers through
 * showHistory, showCollect or showSubject, which drop answers for a tab no longer selected, fill
 * an adapter through updateAdapter and switch between grid and empty view. currentIndex records
 * the last focused grid position so focus coming from the navigation can land back on that row.
 */
package com.lordara.video.search.business.history;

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

import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.BaseTvFrameLayout;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.business.subject.SubjectActivity;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.ScrollNavView;
import com.lordara.video.search.view.focus.DrawableFocusView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryChildActivity extends BaseActivity implements
        KGridLayoutManager.ScrollListener,
        BaseTvFrameLayout.TvFocusCallback,
        HistoryContract.HistoryContractView,
        ScrollNavView.OnNavItemListener {

    private static final String TAG = "HistoryChildActivity";
    /**
     * How long, in milliseconds, the one-time notification stays visible before sliding out: 5 *
     * 1000 = 5000.
     */
    private static final int FIRST_SHOW_TIME = 5 * 1000;

    /**
     * Sent with a delay when focus leaves the navigation to the right, so onHandleMessage can
     * report the tab focus.
     */
    private static final int MSG_FOCUS_NAVIGATION = 1001;

    @Bind(R.id.parent)
    BaseTvFrameLayout mParentView;
    @Bind(R.id.navigation)
    ScrollNavView mNavigationView;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.focus_view)
    DrawableFocusView mFocusView;
    @Bind(R.id.empty)
    View mEmptyView;
    @Bind(R.id.empty2_title)
    TextView mEmptyTitle;
    @Bind(R.id.empty2_msg)
    TextView mEmptyMsg;
    @Bind(R.id.loading)
    View mLoadingView;
    @Bind(R.id.notification_view)
    View mNotificationView;
    @Bind(R.id.iv_title)
    ImageView ivTitle;

    /**
     * Read once from Session at start; when it is null, the empty views show a login hint.
     */
    private VipInfoResp vipInfo;
    /**
     * historyAdapter backs both the history and favorites tabs, collectAdapter backs the subject
     * tab, and only one of them is attached to the grid at a time.
     */
    private HistoryAdapter historyAdapter, collectAdapter;

    /**
     * Assigned only in onResult; the load methods call into it, so onResult must have run before
     * any tab is loaded.
     */
    private HistoryContract.HistoryContractPresenter presenter;
    /**
     * Cleared by the first showNotificationOnce call, so the notification appears at most once per
     * activity instance.
     */
    private boolean firstShow = true;
    /**
     * Adapter position of the last focused grid item, written by both adapters' focus listeners
     * and reset to 0 on every tab change.
     */
    private int currentIndex = 0;
    private int marginLeft = 0, marginTop = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_child;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // vipInfo has to be read before any show method builds an empty message, and the views and
        // adapters must exist before the first tab is loaded at the end.
        loadVipInfo();

        initViews();
        // The new presenter is not stored here; the presenter field is filled only through
        // onResult.
        new HistoryPresenter(this, true).onStart();

        // Only 1 and 2 survive from the position extra; any other value, such as 5 or -1, falls
        // back to tab 0.
        int position = getIntent().getIntExtra("position", 0);
        if (position >= 3 || position <= 0) {
            position = 0;
        }
        // onPositionChanged is also called explicitly, so the selected tab's list is requested at
        // start.
        mNavigationView.setSelectItem(position);
        onPositionChanged(position);
    }

    private void loadVipInfo() {
        vipInfo = Session.getVipInfo();
    }

    private void initViews() {
        // The empty view stays hidden until a show method receives an empty list.
        mEmptyView.setVisibility(View.GONE);
        mEmptyTitle.setTextColor(Color.BLACK);
        mEmptyMsg.setTextColor(Color.BLACK);

        mParentView.setOnGlobalChangeCallBack(this);

        setupFocus();
        setupNavigation();
        setupRecyclerView();
    }

    private void setupFocus() {
        mFocusView.initView();
        mFocusView.setDrawable(R.drawable.ic_radius_15_focus);
    }

    private void setupNavigation() {
        mNavigationView.setItemListener(this);
        // Order matters: each item's index becomes the position that onPositionChanged,
        // getNavTitle, updateAdapter and the show methods compare against, 0 history, 1 favorites,
        // 2 subjects.
        List<ScrollNavView.NavItem> items = new ArrayList<>();
        items.add(createNavItem(getResources().getString(R.string.history_history)));
        items.add(createNavItem(getResources().getString(R.string.history_collected)));
        items.add(createNavItem(getResources().getString(R.string.history_subject_collected)));
        mNavigationView.setItems(items, null);
    }

    private ScrollNavView.NavItem createNavItem(String title) {
        ScrollNavView.NavItem item = new ScrollNavView.NavItem();
        item.setSize(292, 104);
        item.setTextInfo(title, LayoutUtils.INSTANCE.getRealSize(44), Gravity.CENTER);
        item.setMargins(60, 0, 0, 0);
        item.setTextStyle(true, true, Color.WHITE);
        item.setBackgroundResources(0, R.drawable.ic_sub_child_nav_selected, R.drawable.ic_sub_child_nav_focus);
        return item;
    }

    /**
     * 设置View显示
     */
    private void setupRecyclerView() {
        // Four columns; onInterceptFocusSearch relies on this when it rounds currentIndex down to
        // a multiple of 4.
        KGridLayoutManager layoutManager = new KGridLayoutManager(this, 4);
        layoutManager.setScrollListener(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new MarginItemDecoration(LayoutUtils.INSTANCE.getRealHeight(15)));

        // Kept so onFocusedRectChanged(Rect) can shift the focus rect by the recycler's own margins.
        if (mRecyclerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            marginLeft = ((ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams()).leftMargin;
            marginTop = ((ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams()).topMargin;
        }

        // History Adapter
        historyAdapter = new HistoryAdapter(this, false, LayoutUtils.INSTANCE.getRealSize(15));
        // Both adapters scale the focused card to 1.10 and record its position in currentIndex;
        // losing focus leaves currentIndex unchanged.
        historyAdapter.setOnItemFocusListener(new BaseRecyclerAdapter.OnItemFocusListener() {
            @Override
            public void onItemFocusChange(View view, int position, boolean hasFocus) {
                //焦点动画
                AnimationUtils2.animateScaleOvershoot(view, hasFocus, 1.10f);
                if (hasFocus) {
                    currentIndex = position;
                }
            }
        });
        historyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View sharedView, int position) {
                // The tab currently shown decides the report and source type, since this adapter
                // serves both the history and favorites tabs.
                int currentPosition = mNavigationView.getCurrentPosition();
                SearchItem item = historyAdapter.getItem(position);
                if (item != null) {
                    openDetail(currentPosition, item);
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                handleItemLongPress(position, false);
                // Returning true consumes the long press.
                return true;
            }
        });

        // Collect Adapter
        collectAdapter = new HistoryAdapter(this, true, LayoutUtils.INSTANCE.getRealSize(15));
        collectAdapter.setOnItemFocusListener(new BaseRecyclerAdapter.OnItemFocusListener() {
            @Override
            public void onItemFocusChange(View view, int position, boolean hasFocus) {
                //焦点动画
                AnimationUtils2.animateScaleOvershoot(view, hasFocus, 1.10f);
                if (hasFocus) {
                    currentIndex = position;
                }
            }
        });
        // Items in the subject tab open the subject page rather than a detail page.
        collectAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SearchItem item = collectAdapter.getItem(position);
                if (item != null) {
                    openSubject(item);
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                handleItemLongPress(position, true);
                return true;
            }
        });

        // The history adapter starts attached; updateAdapter swaps adapters when another tab's
        // data arrives.
        mRecyclerView.setAdapter(historyAdapter);
    }

    /**
     * 打开详情页
     */
    private void openDetail(int position, SearchItem item) {
        // sourceType is 23 for tab 0 and 24 for any other tab, and each branch sends its own click
        // report with the item's id and name.
        int sourceType;
        if (position == 0) {
            sourceType = 23;
            DplusReportHelper.reportChildHistorySlotClick(item.id, item.name);
        } else {
            sourceType = 24;
            DplusReportHelper.reportChildFavoriteSlotClick(item.id, item.name);
        }

        ActionLauncher.openDetail(this, item, sourceType);
    }

    private void openSubject(SearchItem item) {
        //埋点
        DplusReportHelper.reportChildTopicFavoriteSlotClick(item.id, item.name);

        // Only the subject id is handed to SubjectActivity.
        Intent intent = new Intent(this, SubjectActivity.class);
        intent.putExtra("subjectId", item.id);
        startActivity(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // The menu key opens the manage dialog for the focused grid item, as a long press
                // does; the event is still passed on to super afterwards.
                View view = mRecyclerView.getFocusedChild();
                if (view != null) {
                    int currentFocusPosition = mRecyclerView.getChildAdapterPosition(view);
                    // The subject flag is true only on tab 2, which matches the adapter attached
                    // for that tab.
                    handleItemLongPress(currentFocusPosition, mNavigationView.getCurrentPosition() == 2);
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理长按事件
     */
    private void handleItemLongPress(int position, boolean subject) {
        SearchItem item;
        if (subject) {
            item = collectAdapter.getItem(position);
        } else {
            item = historyAdapter.getItem(position);
        }

        // Nothing is shown when the adapter returns null for the position.
        if (item != null) {
            showManageFragment(item);
        }
    }

    /**
     * 显示管理弹窗
     */
    protected void showManageFragment(SearchItem item) {
        // The tag acts as a guard: while a fragment tagged manageHistory is attached, further long
        // presses or menu keys add no second one.
        Fragment manageFragment = getFragmentManager().findFragmentByTag("manageHistory");
        if (manageFragment == null) {
            // The tab index is passed plus one, so tabs 0, 1 and 2 arrive as 1, 2 and 3;
            // commitAllowingStateLoss lets the add go through even after the activity state was
            // saved.
            manageFragment = ManageFragment.newInstance(item, mNavigationView.getCurrentPosition() + 1, true);
            getFragmentManager().beginTransaction().add(manageFragment, "manageHistory").commitAllowingStateLoss();
        }
    }

    @Override
    protected Map<String, Object> getPageParams() {
        return null;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FOCUS_NAVIGATION:
                // 非焦点在navigation发起聚焦事件，则进行埋点
                if (!mNavigationView.isFocused()) {
                    // The title is looked up from the tab selected when the message is handled,
                    // not when it was sent.
                    DplusReportHelper.reportChildFunctionCategoryFocus(getNavTitle(mNavigationView.getCurrentPosition()));
                }
                break;
        }
    }

    /**
     * Maps positions 0 to 2 to the same strings used for the navigation items; any other position
     * gives an empty string.
     */
    private String getNavTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = getResources().getString(R.string.history_history);
                break;
            case 1:
                title = getResources().getString(R.string.history_collected);
                break;
            case 2:
                title = getResources().getString(R.string.history_subject_collected);
                break;
        }
        return title;
    }

    /**
     * This screen shows no login QR, so the call is ignored.
     */
    @Override
    public void showLoginQr(String url, String background) {

    }

    /**
     * 更新adapter
     */
    private void updateAdapter(List<SearchItem> items, int position) {
        // Tab 2 fills collectAdapter while tabs 0 and 1 both fill historyAdapter; the adapter is
        // set on the grid only when the other one is attached, so moving between tabs 0 and 1
        // keeps the adapter and replaces only its data.
        if (position == 2) {
            collectAdapter.setData(items);

            // 切换adapter
            if (historyAdapter.equals(mRecyclerView.getAdapter())) {
                mRecyclerView.setAdapter(collectAdapter);
            }

        } else {
            historyAdapter.setData(items);

            if (collectAdapter.equals(mRecyclerView.getAdapter())) {
                mRecyclerView.setAdapter(historyAdapter);
            }
        }
    }

    @Override
    public void showHistory(List<SearchItem> items) {
        // Results for a tab no longer selected are dropped; history arriving after the user moved
        // to favorites leaves the favorites view untouched.
        if (mNavigationView.getCurrentPosition() == 0) {
            mLoadingView.setVisibility(View.GONE);
            updateAdapter(items, 0);
            if (items.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);

                mRecyclerView.setVisibility(View.GONE);
                mEmptyTitle.setText(getResources().getString(R.string.history_history_empty_title));
                // The login hint appears only when no VIP info was found at start; otherwise the
                // message is empty.
                String emptyDesc = vipInfo == null ? getResources().getString(R.string.history_history_empty_login) : "";
                mEmptyMsg.setText(emptyDesc);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showCollect(List<SearchItem> items) {
        // Same flow as showHistory, guarded on tab 1 and using the favorites empty texts.
        if (mNavigationView.getCurrentPosition() == 1) {
            mLoadingView.setVisibility(View.GONE);
            updateAdapter(items, 1);
            if (items.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);

                mRecyclerView.setVisibility(View.GONE);
                mEmptyTitle.setText(getResources().getString(R.string.history_collect_empty_title));
                String emptyDesc = vipInfo == null ? getResources().getString(R.string.history_collect_empty_login) : "";
                mEmptyMsg.setText(emptyDesc);

            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showSubject(List<SearchItem> items) {
        // Same flow for tab 2, where updateAdapter attaches collectAdapter.
        if (mNavigationView.getCurrentPosition() == 2) {
            mLoadingView.setVisibility(View.GONE);
            updateAdapter(items, 2);
            if (items.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);

                mRecyclerView.setVisibility(View.GONE);
                mEmptyTitle.setText(getResources().getString(R.string.history_subject_collect_empty_title));
                String emptyDesc = vipInfo == null ? getResources().getString(R.string.history_subject_collect_empty_login) : "";
                mEmptyMsg.setText(emptyDesc);

            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResult(HistoryContract.HistoryContractPresenter presenter) {
        // Kept so the load methods can call it and onDestroy can stop it.
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter only if one was ever delivered through onResult.
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onFocusChanged(View oldFocus, View newFocus) {
        if (newFocus != null && newFocus instanceof ScrollNavView) {
            mFocusView.initView();
        }
    }

    @Override
    public View onInterceptFocusSearch(View focused, View focusSearch, int direction) {
        // When focus moves right out of the navigation, the focus report is scheduled, and if the
        // grid is visible the first card of the remembered row replaces the default target.
        if (focused == mNavigationView && direction == View.FOCUS_RIGHT) {
            handler.sendEmptyMessageDelayed(MSG_FOCUS_NAVIGATION, 500);

            if (mRecyclerView.getVisibility() == View.VISIBLE) {
                // Example: currentIndex 9 with 7 items clamps to 6, then (6 / 4) * 4 = 4, the
                // start of the second row; with 12 items, 9 becomes 8.
                int itemCount = mRecyclerView.getLayoutManager().getItemCount();
                if (currentIndex >= itemCount) {
                    currentIndex = itemCount - 1;
                }
                currentIndex = (currentIndex / 4) * 4;
                focusSearch = mRecyclerView.getLayoutManager().findViewByPosition(currentIndex);
                return focusSearch;
            }
        } else if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
            // Up and down inside the grid return the focused view itself, so the parent's own
            // search result is not used; with no focused view, the remembered position is tried
            // instead.
            if (LayoutUtils.INSTANCE.isChildView(focused, mRecyclerView)) {
                focusSearch = focused;
            } else if (focused == null) {
                focusSearch = mRecyclerView.getLayoutManager().findViewByPosition(currentIndex);
            }
        }
        return focusSearch;
    }

    @Override
    public void onScrollStateChanged(int newState) {
        // The navigation can take focus only while the grid reports scroll state 0, so focus
        // cannot jump to the tabs during a scroll.
        mNavigationView.setFocusable(newState == 0);
    }

    @Override
    public void onLastItemVisible() {
    }

    @Override
    public void onPositionChanged(int position) {
        // The first tab change, including the one from initData, also triggers the one-time
        // notification.
        showNotificationOnce();
        // The grid scrolls back to the top only when it has children, and currentIndex returns to
        // 0 so focus from the navigation lands on the first row of the new list.
        if (mRecyclerView.getChildCount() > 0) {
            mRecyclerView.scrollToPosition(0);
        }
        currentIndex = 0;

        // Positions outside 0 to 2 load nothing.
        switch (position) {
            case 0:
                loadHistory();
                break;
            case 1:
                loadCollect();
                break;
            case 2:
                loadSubject();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    private void showNotificationOnce() {
        if (firstShow) {
            firstShow = false;
            mNotificationView.setVisibility(View.VISIBLE);
            // Slides in at once; after FIRST_SHOW_TIME, a new Handler on the current thread's
            // looper slides it out and hides it.
            mNotificationView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNotificationView.setAnimation(AnimationUtils.loadAnimation(HistoryChildActivity.this, R.anim.push_right_out));
                    mNotificationView.setVisibility(View.GONE);
                }
            }, FIRST_SHOW_TIME);
        }
    }

    /**
     * 加载历史记录
     */
    private void loadHistory() {
        // Each load method shows the loading view, hides the empty view, swaps the title image and
        // then asks the presenter; the matching show method hides the loading view again.
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        ivTitle.setImageResource(R.drawable.ic_history_child_history_title);
        presenter.loadHistory();
    }

    /**
     * 加载收藏记录
     */
    private void loadCollect() {
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        ivTitle.setImageResource(R.drawable.ic_history_child_collect_title);
        presenter.loadCollect();
    }

    /**
     * 加载专题收藏记录
     */
    private void loadSubject() {
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        ivTitle.setImageResource(R.drawable.ic_history_child_subject_title);
        presenter.loadSubject();
    }

    @Override
    public void onFocusedRectChanged(Rect rect) {
        // The rect is shifted by the grid's left and top margins, then grown on each side by 5% of
        // its width and height; a 200x100 rect at (0,0) with margins 40 and 30 becomes left 30,
        // top 25, right 250, bottom 135.
        if (rect != null) {
            LogUtils.log(TAG, "rectChange: " + rect);
            rect.offset(marginLeft, marginTop);
            int intervalWidth = (int) (rect.width() * 0.05);
            int intervalHeight = (int) (rect.height() * 0.05);
            rect.left -= intervalWidth;
            rect.top -= intervalHeight;
            rect.right += intervalWidth;
            rect.bottom += intervalHeight;
        }
        // A null rect is passed to the focus view unchanged.
        mFocusView.setFocusRect(rect);
    }

}
