/*
 * Shows ranked video lists as tabs: a navigation strip of list names sits above a five-column grid
 * of the selected list's videos, and a drawable frame is placed over the focused cell. initData
 * wires the listeners, builds the grid and starts the presenter, which hands itself back through
 * onResult. The presenter then calls showHotScreens with cached screens, fresh screens, or null on
 * error. Tab switches and the first grid focus run through delayed handler messages.
 * selectedIndex, focusIndex and currentScreenName carry the current tab, the last focused cell and
 * the tab name between these callbacks.
 */
package com.lordara.video.search.business.hot;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lordara.ui.widget.recycle.FocusRecyclerView;
import com.lordara.ui.widget.recycle.GridLayoutManager;
import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.BaseTvFrameLayout;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.data.bean.HotScreen;
import com.lordara.video.search.data.bean.MultiSrcVideo;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.ScrollNavView;
import com.lordara.video.search.view.focus.DrawableFocusView;
import com.zalnotix.tvlayout.TvFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门排行
 */

public class HotActivity extends BaseActivity
        implements BaseTvFrameLayout.TvFocusCallback, BaseRecyclerAdapter.OnItemClickListener,
        BaseRecyclerAdapter.OnItemFocusListener, HotContract.View, ScrollNavView.OnNavItemListener {

    /**
     * Message codes handled in onHandleMessage; a MSG_LOAD message carries the tab position in
     * arg1.
     */
    private static final int MSG_LOAD = 1000;
    private static final int MSG_ITEM_FOCUS = 1001;

    @Bind(R.id.parent)
    BaseTvFrameLayout mParentView;
    @Bind(R.id.navigation)
    ScrollNavView mNavigationView;
    @Bind(R.id.container)
    TvFrameLayout mContainerView;
    @Bind(R.id.focus_view)
    DrawableFocusView mFocusView;
    @Bind(R.id.empty)
    View mEmptyView;
    @Bind(R.id.empty3_title)
    TextView mEmptyTitle;
    @Bind(R.id.loading)
    View mLoadingView;

    private HotAdapter adapter;
    private HotContract.Presenter presenter;
    private FocusRecyclerView recyclerView;
    /**
     * Last non-empty list received; it stays null until one arrives, and showHotScreens uses that
     * to tell whether anything was ever shown.
     */
    private List<HotScreen> screens;

    private String currentScreenName;
    /**
     * A single Rect that updateFocusRect reuses on every focus change.
     */
    private Rect focusRect = new Rect();

    /**
     * Read once in setupRecyclerView and added in updateFocusRect to move grid-relative
     * coordinates by the container's offset.
     */
    private int containerLeftMargin;
    private int containerTopMargin;
    /**
     * Index of the tab to show; it starts from the "position" extra and is clamped to the last
     * screen in showHotScreens.
     */
    private int selectedIndex;
    /**
     * Grid position that receives focus when moving right from the navigation; a tab change resets
     * it to 0.
     */
    private int focusIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent().hasExtra("position")) {
            selectedIndex = getIntent().getIntExtra("position", 0);
        }
        mParentView.setOnGlobalChangeCallBack(this);
        mNavigationView.setItemListener(this);
        setupRecyclerView();
        // Must come after setupRecyclerView, because the HotPresenter constructor calls onResult
        // and its onStart may call showHotScreens at once with cached screens, which uses the
        // adapter and recyclerView.
        new HotPresenter(this).onStart();
    }

    private void setupRecyclerView() {
        // recyclerView
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        layoutManager.setLayoutFlag(false);
        // The grid is created in code and added to mContainerView, and it stays hidden until a
        // screen with videos is shown.
        recyclerView = new FocusRecyclerView(HotActivity.this, layoutManager, 0);
        recyclerView.setPadding(LayoutUtils.INSTANCE.getRealWidth(30), LayoutUtils.INSTANCE.getRealWidth(30),
                LayoutUtils.INSTANCE.getRealWidth(88), LayoutUtils.INSTANCE.getRealWidth(30));
        recyclerView.setClipToPadding(false);
        recyclerView.setMargins(0, LayoutUtils.INSTANCE.getRealHeight(14));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setChildDrawingOrderCallback(null);
        recyclerView.setVisibility(View.GONE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // RecyclerView添加到容器布局
        mContainerView.addView(recyclerView, layoutParams);

        // Assumes the container's layout params are MarginLayoutParams; both margins are taken
        // from the container's own params.
        containerLeftMargin = ((ViewGroup.MarginLayoutParams) mContainerView.getLayoutParams()).leftMargin;
        containerTopMargin = ((ViewGroup.MarginLayoutParams) mContainerView.getLayoutParams()).topMargin;
        // adapter
        adapter = new HotAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemFocusListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onResult(HotContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter was set through onResult during initData; onStop cancels the presenter's
        // outstanding HTTP requests.
        presenter.onStop();
    }

    @Override
    public void showHotScreens(List<HotScreen> screens) {
        mLoadingView.setVisibility(View.GONE);
        if (screens != null && !screens.isEmpty()) {
            LogUtils.log("HotActivity", "updateHotView" + screens.size());
            this.screens = screens;
            // 渲染头部Menu
            List<ScrollNavView.NavItem> navItems = new ArrayList<>();
            for (HotScreen screen : screens) {
                navItems.add(createNavItem(screen.typename));
            }
            mNavigationView.setItems(navItems, null);
            // Clamps an out-of-range index to the last tab; for example, a position extra of 7
            // with 5 screens selects index 4.
            if (selectedIndex >= screens.size()) {
                selectedIndex = screens.size() - 1;
            }
            mNavigationView.setSelectItem(selectedIndex);
            HotScreen screen = screens.get(selectedIndex);
            LogUtils.log("HotActivity", "updateRecyclerView: " + screen.toString());
            showScreenVideos(screen.typename, screen.items);
            // Asks for first-cell focus 500 ms later, giving the grid time to lay out;
            // MSG_ITEM_FOCUS retries while that cell is still missing.
            handler.removeMessages(MSG_ITEM_FOCUS);
            handler.sendEmptyMessageDelayed(MSG_ITEM_FOCUS, 500);
        } else {
            LogUtils.log("HotActivity", "updateHotView empty：" + screens);
            // An empty or null result changes the screen only when nothing was shown before, so a
            // failed refresh keeps earlier screens visible; null shows the error text and an empty
            // list shows the empty text.
            if (this.screens == null) {
                showEmptyState(screens == null);
            }
        }
    }

    private ScrollNavView.NavItem createNavItem(String title) {
        ScrollNavView.NavItem navItem = new ScrollNavView.NavItem();
        navItem.setSize(-1, 115);
        navItem.setTextInfo(title, LayoutUtils.INSTANCE.getRealSize(40), Gravity.CENTER);
        navItem.setIconResources(0, 0, 0);
        navItem.setMsgPadding(0, 0, 0, 0);
        navItem.setMargins(0, LayoutUtils.INSTANCE.getRealWidth(20), 0, 0);
        navItem.setBackgroundResources(0, R.drawable.ic_default_btn_selected, R.drawable.ic_default_btn_focus);
        return navItem;
    }

    /**
     * Hides the grid and the loading view, then shows the empty panel with its message;
     * mFocusView.initView is also called from onFocusChanged when the navigation gains focus.
     */
    private void showEmptyState(boolean isError) {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        mFocusView.initView();
        mEmptyTitle.setText(isError ? getResources().getString(R.string.hot_error) :
                getResources().getString(R.string.hot_empty));
    }

    private void showScreenVideos(String name, List<MultiSrcVideo> videos) {
        // The tab name is recorded even when the list is empty, so later reports use the current
        // tab.
        currentScreenName = name;
        if (videos == null || videos.isEmpty()) {
            showEmptyState(false);
        } else {
            mLoadingView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.replaceAll(videos);
        }
    }

    @Override
    public void onFocusChanged(View oldFocus, View newFocus) {
        if (newFocus != null && newFocus.equals(mNavigationView)) {
            mFocusView.initView();
        }
    }

    @Override
    public View onInterceptFocusSearch(View focused, View oldFocus, int direction) {
        View target = null;
        if (focused != null && focused.equals(mNavigationView) && direction == View.FOCUS_RIGHT) {
            if (recyclerView.getVisibility() == View.VISIBLE) {
                // 上报
                DplusReportHelper.reportRankTabFocus(currentScreenName);
                target = recyclerView.getLayoutManager().findViewByPosition(focusIndex);
            }

        }
        return target;
    }

    @Override
    public void onPositionChanged(int position) {
        // Resets the focus target, hides the grid behind the loading view and loads the tab after
        // 100 ms. Removing any earlier MSG_LOAD means rapid tab moves load only the last tab.
        // Removing MSG_ITEM_FOCUS stops a pending first-focus request from pulling focus into the
        // grid.
        selectedIndex = position;
        focusIndex = 0;
        handler.removeMessages(MSG_ITEM_FOCUS);
        recyclerView.smoothScrollToPosition(0);
        recyclerView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);

        Message message = Message.obtain();
        message.what = MSG_LOAD;
        message.arg1 = position;
        handler.removeMessages(MSG_LOAD);
        handler.sendMessageDelayed(message, 100);
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ITEM_FOCUS:
                // Retries every 500 ms only while the grid is visible; when the empty state or
                // loading view hides the grid, the retries stop.
                View view = recyclerView.getLayoutManager().findViewByPosition(0);
                if (view != null) {
                    view.requestFocus();
                } else if (recyclerView.getVisibility() == View.VISIBLE) {
                    handler.removeMessages(MSG_ITEM_FOCUS);
                    handler.sendEmptyMessageDelayed(MSG_ITEM_FOCUS, 500);
                }
                break;
            case MSG_LOAD:
                int position = msg.arg1;
                // screens is already set here, because tabs exist only after showHotScreens stored
                // a non-empty list; a position past its end shows the empty text.
                if (screens.size() > position) {
                    HotScreen screen = screens.get(position);
                    // 渲染内容区域
                    showScreenVideos(screen.typename, screen.items);
                } else {
                    showEmptyState(false);
                }
                break;
        }
    }

    @Override
    public void onItemFocusChange(View view, int position, boolean focus) {
        // The 1.1 scale matches the 1.1 factor that updateFocusRect uses to size the frame.
        AnimationUtils2.animateScaleOvershoot(view, focus, 1.1f);
        if (focus) {
            // A focused cell cancels any pending first-focus request, so focus is not pulled back
            // to cell 0.
            handler.removeMessages(MSG_ITEM_FOCUS);
            focusIndex = position;
            updateFocusRect(view, position);
        }
    }

    /**
     * Builds the frame rectangle: the cell's drawing rect mapped into grid coordinates, moved up
     * by the pending scroll, grown by half the 10% scale on each side, and shifted by the
     * container margins.
     */
    private void updateFocusRect(View view, int position) {
        focusRect.setEmpty();
        view.getDrawingRect(focusRect);
        recyclerView.offsetDescendantRectToMyCoords(view, focusRect);
        int pendingScrollY = recyclerView.getPendingScrollY();
        int paddingTop = recyclerView.getPaddingTop();
        // lastRowIndex is the index of the final grid row; for example, 12 items give 12/5 = 2
        // (rows 0 to 2), and 10 items give 2 - 1 = 1. When a scroll is pending, first-row cells
        // subtract the top padding from it and last-row cells add it.
        int lastRowIndex = adapter.getItemCount() / 5;
        if (adapter.getItemCount() < 5 || adapter.getItemCount() % 5 == 0) {
            lastRowIndex -= 1;
        }
        if (pendingScrollY != 0 && position < 5) {
            pendingScrollY -= paddingTop;
        }
        if (pendingScrollY != 0 && position >= 5 * lastRowIndex) {
            pendingScrollY += paddingTop;
        }
        // For example, a rect 270 wide gives (int)(270 * 0.1 * 0.5) = 13, so the frame extends 13
        // px past each side.
        int offsetX = (int) (focusRect.width() * (1.1 - 1) * 0.5);
        int offsetY = (int) (focusRect.height() * (1.1 - 1) * 0.5);
        focusRect.left = focusRect.left - offsetX + containerLeftMargin;
        focusRect.top = focusRect.top - offsetY - pendingScrollY + containerTopMargin;
        focusRect.right = focusRect.right + offsetX + containerLeftMargin;
        focusRect.bottom = focusRect.bottom + offsetY - pendingScrollY + containerTopMargin;
        mFocusView.setFocusRect(focusRect);
    }

    @Override
    public void onItemClick(View view, int position) {
        MultiSrcVideo video = adapter.getItem(position);
        // Reports the click with the video id, name and current tab before opening the detail
        // page.
        DplusReportHelper.reportRankClick(String.valueOf(video.getId()), video.getName(), currentScreenName);
        ActionLauncher.openDetailFull(this, video.getSearchItem(), 22, currentScreenName, 0);
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

}
