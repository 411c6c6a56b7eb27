/*
 * Runs the TV search screen. A T9 keyboard drives the queries, an idle page shows search history,
 * hot recommendation tiles and rotating hot keywords, and a results page shows a four-column grid
 * with optional category tabs. initData builds the views and starts the presenter, which reports
 * back through the SearchContract.SearchView callbacks. Results are cached per tab id in
 * quickResults, with the next page number in pageCounters, and scrolling to the end pages further
 * results in. Delayed handler messages debounce tab loads, paging and focus moves, and one
 * DrawableFocusView frame is moved over whichever item has focus.
 */
package com.lordara.video.search.business.search;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lordara.ui.widget.T9Keyboard;
import com.lordara.ui.widget.recycle.FocusRecyclerView;
import com.lordara.ui.widget.recycle.GridLayoutManager;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.account.AppConfig;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.BaseTvFrameLayout;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.data.HotSearchResp;
import com.lordara.video.search.data.LuckyResp;
import com.lordara.video.search.data.QuickSearchResp;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.bean.SearchTypeItem;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.PaginationUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.view.EnlargeFrameLayout;
import com.lordara.video.search.view.FocusTextView;
import com.lordara.video.search.view.RoundCornerDrawable;
import com.lordara.video.search.view.ScrollNavView;
import com.lordara.video.search.view.ScrollNavView.NavItem;
import com.lordara.video.search.view.TVScrollView;
import com.lordara.video.search.view.focus.DrawableFocusView;
import com.lordara.video.search.view.focus.FocusStateListener;
import com.zalnotix.tvlayout.TvFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnFocusChangeListener, T9Keyboard.KeyboardListener,
        BaseTvFrameLayout.TvFocusCallback,
        BaseRecyclerAdapter.OnItemClickListener,
        BaseRecyclerAdapter.OnItemFocusListener,
        SearchContract.SearchView,
        ScrollNavView.OnNavItemListener {

    /**
     * Handler message codes, each dispatched in onHandleMessage. Every sender removes a pending
     * message with the same code first, so only the latest request of each kind runs.
     */
    private static final int MSG_UPDATE_POSITION = 0x1001;
    private static final int MSG_STOP_SEARCH = 0x1003;
    private static final int MSG_CLICK_KEY = 0x1002;
    private static final int MSG_LOAD_MORE = 0x1004;
    private static final int MSG_HOT_FOCUS = 0x1005;
    private static final int MSG_HOT_HISTORY_FOCUS = 0x1006;

    /**
     * Adapter for the result grid. A new query or tab replaces its contents, and paging appends to
     * them.
     */
    private SearchItemAdapter searchAdapter;

    /**
     * The 4 here is the row width that updateRecycler and moveFocusFrame also assume.
     */
    private GridLayoutManager gridLayoutManager;

    @Bind(R.id.parent)
    BaseTvFrameLayout mParentView;
    @Bind(R.id.t9_board)
    T9Keyboard mT9KeyboardView;
    @Bind(R.id.hot_container)
    TVScrollView mHotContainer;
    @Bind(R.id.history_layout)
    TvFrameLayout mHistoryLayout;
    @Bind(R.id.hot_layout)
    TvFrameLayout mHotLayout;
    @Bind(R.id.hot_search_item)
    TvFrameLayout mHotLayoutItems;
    @Bind(R.id.hot_search_keys)
    TvFrameLayout mHotLayoutKeys;
    @Bind(R.id.search_container)
    TvFrameLayout mSearchContainer;
    @Bind(R.id.navigation)
    ScrollNavView mNavigationView;
    @Bind(R.id.focus_view)
    DrawableFocusView mFocusView;
    @Bind(R.id.empty)//无内容
            View mEmptyView;
    @Bind(R.id.empty3_image)
    ImageView mEmptyImageView;
    @Bind(R.id.empty3_title)
    TextView mEmptyTitleView;
    @Bind(R.id.loading)
    View mLoadingView;

    @Bind({R.id.history_btn1, R.id.history_btn2, R.id.history_btn3, R.id.history_btn4})
    FocusTextView[] mHistoryBtnArray;

    /**
     * Assigned only in onResult, and every presenter call in this class depends on that having
     * happened.
     */
    private SearchContract.SearchPresenter presenter;

    /**
     * Created in code and added to mSearchContainer rather than bound from the layout.
     */
    private FocusRecyclerView recyclerView;

    /**
     * Adapter position of the result that gets focus when moving left from the category tabs.
     * updateRecycler sets it, and so does every result that gains focus.
     */
    private int focusIndex = 0;
    /**
     * Scratch rectangle shared by updateFocusFrame and moveFocusFrame.
     */
    private Rect focusRect = new Rect();

    /**
     * Offsets that turn a rectangle in recyclerView coordinates into the focus frame's
     * coordinates: the container's left margin, and the recycler's top offset inside the
     * container.
     */
    private int containerLeftMargin;
    private int containerTopMargin;

    //热词
    HotSearchResp hotSearchResp;
    /**
     * Pool for the random pick in onExpandClick. It stays null until onLuckyLoaded runs.
     */
    private LuckyResp luckyResp;

    //key为list tab的id,该数据缓存避免重复加载接口
    private SparseArray<QuickSearchResp> quickResults = new SparseArray<>();
    /**
     * Next page to request for each tab id. A missing id reads as page 1, and each non-empty
     * response raises it by one.
     */
    private SparseIntArray pageCounters = new SparseIntArray();

    /**
     * Set when a search starts from a history button, a hot keyword or the SearchKey extra. The
     * first results to arrive then move focus into the grid and clear it.
     */
    private boolean pendingSearch = false;
    /**
     * True while a paging request is in flight, so MSG_LOAD_MORE does not send a second one. Both
     * result callbacks clear it.
     */
    private boolean loadingMore = false;

    /**
     * Origin code passed to openDetail for result clicks. It is 4 after a keyboard key or an empty
     * search, 5 for a hot keyword, 21 for the SearchKey extra and 28 for a history button. Hot
     * tiles and the lucky pick pass 27 and 6.
     */
    private int lastClickSource = 4;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers this activity with the parent layout as its TvFocusCallback, so the layout's
        // focus-change and focus-search hooks reach it.
        mParentView.setOnGlobalChangeCallBack(this);
        mEmptyTitleView.setVisibility(View.GONE);
        initT9Keyboard();
        initRecyclerView();
        initNavigation();
        // The presenter field is assigned only in onResult, and the calls below use it, so it has
        // to be set by the time this line finishes.
        new SearchPresenterImpl(this).onStart();
        //1. 历史记录
        showSearchHistory();
        //2. 热搜推荐
        presenter.loadHotSearch();
        //3. 判断是否带入了搜索关键字,如有则直接触发搜索
        if (getIntent().hasExtra("SearchKey")) {
            // Trimmed so that a key made only of spaces counts as empty and leaves the hot page
            // showing.
            String searchKey = getIntent().getStringExtra("SearchKey").trim();
            if (!TextUtils.isEmpty(searchKey)) {
                mHotContainer.setVisibility(View.GONE);
                mSearchContainer.setVisibility(View.VISIBLE);
                // The key goes into the keyboard and pendingSearch is set. When
                // onQuickSearchLoaded gets the first results, it then moves focus into the grid.
                mT9KeyboardView.setText(searchKey);
                pendingSearch = true;
                lastClickSource = 21;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History can grow while the activity is paused, because onItemClick saves an item before
        // opening its details. The history row is therefore rebuilt on every resume.
        showSearchHistory();
    }

    //t9
    private void initT9Keyboard() {
        mT9KeyboardView.setHoverCornerRadius(0);
        mT9KeyboardView.setExpandText(getString(R.string.search_t9_expand));
        mT9KeyboardView.setLatterHint(AppConfig.getSearchTip());
        mT9KeyboardView.setHoverIdleColor(getColorById(R.color.search_t9_btn_bg));
        mT9KeyboardView.setBackgroundHoverColor(getColorById(R.color.default_focus_color));
        mT9KeyboardView.setCallbackTime(100L);
        mT9KeyboardView.setOnKeyboardClickListener(this);
    }

    private void initRecyclerView() {
        gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setLayoutFlag(false);

        recyclerView = new FocusRecyclerView(this, gridLayoutManager, 0);
        // With top and bottom padding and clipToPadding off, the rows can draw into the padding.
        // moveFocusFrame corrects the frame for this padding.
        recyclerView.setPadding(LayoutUtils.INSTANCE.getRealWidth(60), LayoutUtils.INSTANCE.getRealHeight(30), 0, LayoutUtils.INSTANCE.getRealHeight(30));
        recyclerView.setClipToPadding(false);
        recyclerView.setMargins(0, LayoutUtils.INSTANCE.getRealHeight(16));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 140, 0, 0);
        mSearchContainer.addView(recyclerView, params);

        // Mirrors the recycler's 140 top offset in scaled units, for placing the focus frame.
        containerTopMargin = LayoutUtils.INSTANCE.getRealHeight(140);
        // Read after the container has its layout params, so the inflated left margin is used.
        containerLeftMargin = ((ViewGroup.MarginLayoutParams) mSearchContainer.getLayoutParams()).leftMargin;

        searchAdapter = new SearchItemAdapter(this);
        searchAdapter.setOnItemClickListener(this);
        searchAdapter.setOnItemFocusListener(this);
        recyclerView.setAdapter(searchAdapter);
        recyclerView.setChildDrawingOrderCallback(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 停止滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int childCount = layoutManager.getChildCount();
                    int lastItem = layoutManager.findLastVisibleItemPosition();
                    int totalCount = layoutManager.getItemCount();
                    // The grid counts as at the bottom when the last visible position is the last
                    // adapter position, for example position 31 of 32 items. childCount > 0 keeps
                    // an empty grid from paging.
                    if (childCount > 0 && lastItem >= totalCount - 1) {
                        // 可以加载更多
                        LogUtils.log("SearchActivity", "loadMore");
                        // Removing first collapses several idle events into one paging attempt 100
                        // ms later.
                        handler.removeMessages(MSG_LOAD_MORE);
                        handler.sendEmptyMessageDelayed(MSG_LOAD_MORE, 100L);
                    }
                }
            }
        });
    }

    /**
     * Requests the next page for the tab on screen, or for id 0 when the tabs are hidden, using
     * the current keyboard text.
     */
    private void loadMoreQuickSearch() {
        NavItem currentItem = mNavigationView.getCurrentItem();
        int id = 0;
        String name = "";
        if (currentItem != null && mNavigationView.getVisibility() == View.VISIBLE) {
            SearchTypeItem typeItem = (SearchTypeItem) currentItem.getData();
            id = typeItem.id;
            name = typeItem.name;
        }

        QuickSearchResp quickSearchResp = quickResults.get(id);
        // The stored counter already holds the next page. After page 1 arrives it reads 2, so the
        // limit check below is given 1 page received.
        int curPage = pageCounters.get(id, 1);
        LogUtils.log("QuickSearch", "loadMore curPage = " + curPage + ", tabId=" + id);
        // A request goes out when nothing is cached for this tab, or when
        // PaginationUtils.isWithinPageLimit accepts the pages received so far (curPage - 1)
        // against the reported total and 32.
        if (quickSearchResp == null || quickSearchResp.list == null || quickSearchResp.list.isEmpty() || PaginationUtils.isWithinPageLimit(curPage - 1, quickSearchResp.total, 32)) {
            LogUtils.log("SearchActivity", "loadMore 加载更多: " + curPage);
            // Set before the request, so any further MSG_LOAD_MORE is ignored until a result
            // callback clears it.
            loadingMore = true;
            presenter.requestQuickSearch(mT9KeyboardView.getText(), id, name, curPage);
        } else {
            LogUtils.log("SearchActivity", "loadMore 已经加载到最后一页");
        }
    }

    //------ navigation -----
    private void initNavigation() {
        mNavigationView.setItemListener(this);
    }

    /**
     * 显示搜索历史
     */
    private void showSearchHistory() {
        // An empty or null history leaves mHistoryLayout as it was.
        List<String> history = presenter.getHistory();
        if (history != null && history.size() > 0) {
            //有数据
            mHistoryLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < mHistoryBtnArray.length; i++) {
                FocusTextView btn = mHistoryBtnArray[i];
                // Listeners are set again on every call and replace the previous ones, so calling
                // this from onResume does not stack them.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DplusReportHelper.reportSearchHistoryClick(((FocusTextView) view).getText().toString());
                        onViewClick(view);
                        // Set after onViewClick has already put the text into the keyboard.
                        lastClickSource = 28;
                    }
                });
                btn.setOnFocusChangeListener(this);
                // Buttons past the end of the history are hidden. With 2 entries, buttons 0 and 1
                // show them and buttons 2 and 3 are gone.
                boolean visible = history.size() > i;
                btn.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (visible) {
                    btn.setText(history.get(i));
                }
            }
            handler.removeMessages(MSG_HOT_HISTORY_FOCUS);
            // After 250 ms, MSG_HOT_HISTORY_FOCUS realigns the frame with the focused hot tile.
            // The tile's position depends on the rows above it.
            handler.sendEmptyMessageDelayed(MSG_HOT_HISTORY_FOCUS, 250);
        }
    }

    /**
     * Used while category tabs are visible. It shows the tabs and gives the loading and empty
     * views a scaled right margin of 185 beside them, with both starting a scaled 645 from the
     * left.
     */
    private void applyNavigationMargins() {
        mNavigationView.setVisibility(View.VISIBLE);
        FrameLayout.MarginLayoutParams loadingParams = (FrameLayout.MarginLayoutParams) mLoadingView.getLayoutParams();
        if (null != loadingParams) {
            loadingParams.setMargins(LayoutUtils.INSTANCE.getRealWidth(645), 0, LayoutUtils.INSTANCE.getRealWidth(185), 0);
        }
        FrameLayout.MarginLayoutParams emptyParams = (FrameLayout.MarginLayoutParams) mEmptyView.getLayoutParams();
        if (null != emptyParams) {
            emptyParams.setMargins(LayoutUtils.INSTANCE.getRealWidth(645), 0, LayoutUtils.INSTANCE.getRealWidth(185), 0);
        }
    }

    /**
     * Counterpart for when there are no tabs. It hides the tab bar and sets the right margin to 0,
     * so the loading and empty views reach the right edge.
     */
    private void applyEmptyMargins() {
        mNavigationView.setVisibility(View.GONE);
        FrameLayout.MarginLayoutParams loadingParams = (FrameLayout.MarginLayoutParams) mLoadingView.getLayoutParams();
        if (null != loadingParams) {
            loadingParams.setMargins(LayoutUtils.INSTANCE.getRealWidth(645), 0, 0, 0);
        }
        FrameLayout.MarginLayoutParams emptyParams = (FrameLayout.MarginLayoutParams) mEmptyView.getLayoutParams();
        if (null != emptyParams) {
            emptyParams.setMargins(LayoutUtils.INSTANCE.getRealWidth(645), 0, 0, 0);
        }
    }

    @Override
    public void onHotSearchLoaded(HotSearchResp hot) {
        // The loading view is shared with searches, so it is hidden only when the hot page is the
        // one showing.
        if (mHotContainer.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }

        // A null response changes nothing and keeps any earlier hot data.
        if (hot != null) {
            hotSearchResp = hot;
            if (hot.list != null && !hot.list.isEmpty()) {
                mHotLayout.setVisibility(View.VISIBLE);
                mHotLayoutItems.setVisibility(View.VISIBLE);
                for (int i = 0; i < hot.list.size(); i++) {
                    addHotItem(i, hot.list.get(i));
                }
                handler.removeMessages(MSG_HOT_FOCUS);
                // Gives the new tiles 250 ms before MSG_HOT_FOCUS focuses the first one. That
                // happens only if nothing under mParentView has focus yet.
                handler.sendEmptyMessageDelayed(MSG_HOT_FOCUS, 250);
            }
            // Called even when the tile list is empty, so the hot keywords can show on their own.
            refreshHotKeys();
        }
    }

    //刷新当前显示的热门关键字
    private void refreshHotKeys() {
        if (hotSearchResp != null && hotSearchResp.keyList != null && !hotSearchResp.keyList.isEmpty()) {
            // Shows one keyword group per call and rotates through the groups across visits with a
            // stored counter. With 3 groups and a stored 4, index 4 % 3 = 1 is shown and 2 is
            // stored for next time.
            int curIndex = SpHelper.getInstance().getInt("HotKeyListPos") % hotSearchResp.keyList.size();
            mHotLayoutKeys.setVisibility(View.VISIBLE);
            // Cleared first, because each call replaces the previous group's keywords.
            mHotLayoutKeys.removeAllViews();
            List<String> keys = hotSearchResp.keyList.get(curIndex).keys;
            for (int j = 0; j < keys.size(); j++) {
                addHotKey(j, keys.get(j));
            }
            SpHelper.getInstance().putInt("HotKeyListPos", curIndex + 1);
        }
    }

    //推荐项添加
    private void addHotItem(int index, SearchItem item) {
        // Tiles are 235 wide at a stride of 255, leaving 20 between them, so tile 2 starts at 510.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(235, 330);
        params.setMargins(index * 255, 0, 0, 0);
        EnlargeFrameLayout enlargeFrameLayout = new EnlargeFrameLayout(this);
        // The focus rectangle is the same slot in scaled units, shifted 680 to the right. Tile 2
        // gets left 1190 and right 1425 before scaling, and updateHotFocusFrame reads it back and
        // adds the vertical offsets.
        enlargeFrameLayout.setFocusRect("ENLARGE",
                new Rect(LayoutUtils.INSTANCE.getRealWidth(680 + index * 255),
                        0,
                        LayoutUtils.INSTANCE.getRealWidth(680 + index * 255 + 235),
                        LayoutUtils.INSTANCE.getRealHeight(330))
        );
        // The tag carries the SearchItem that onViewClick opens.
        enlargeFrameLayout.setTag(item);
        enlargeFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClick(view);
            }
        });
        enlargeFrameLayout.setOnFocusChangeListener(this);
        mHotLayoutItems.addView(enlargeFrameLayout, index, params);
        GlideUtils.getRequestManager(this)
                .load(item.thumb)
                .placeholder(createPlaceholder())
                .into(enlargeFrameLayout.getImageView());
        enlargeFrameLayout.getTitleView().setText(item.name);
    }

    private Drawable createPlaceholder() {
        // A translucent white (alpha 20) rounded placeholder over the app's shared placeholder
        // bitmap, shown until Glide loads the thumbnail.
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getPlaceBitmap());
    }

    //热门关键字添加
    private void addHotKey(int index, String name) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(490, 85);
        // Two columns 510 apart and rows 105 apart. Index 3 sits in the right column of row 1, at
        // (510, 105).
        params.setMargins(index % 2 == 0 ? 0 : 510, index / 2 * (105), 0, 0);
        FocusTextView hotKey = new FocusTextView(this);
        hotKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DplusReportHelper.reportSearchHotWordClick(((FocusTextView) view).getText().toString());
                onViewClick(view);
                lastClickSource = 5;
            }
        });
        hotKey.setOnFocusChangeListener(this);
        hotKey.setPadding(30, 0, 30, 0);
        hotKey.setBackgroundResource(R.drawable.bg_search_btn);
        hotKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
        hotKey.setTextColor(Color.WHITE);
        mHotLayoutKeys.addView(hotKey, params);
        hotKey.setText(name);
    }

    @Override
    public void onExpandClick() {
        // 从推荐列表中随机选取一个
        if (luckyResp == null || luckyResp.list == null || luckyResp.list.isEmpty()) {
            presenter.requestLuckyData();
            ToastUtils.showStringRes(R.string.search_lucky_toast);
        } else {
            // Uniform pick among the loaded items, and the detail opens with origin code 6.
            int index = new Random().nextInt(luckyResp.list.size());
            SearchItem item = luckyResp.list.get(index);
            openDetail(item, 6);
            DplusReportHelper.reportSearchTry(String.valueOf(item.id), item.name);
        }
    }

    @Override
    public void onTextChanged(String currentKey) {
        // Any text change drops the cached results and page counters, so paging starts over at
        // page 1 for every tab.
        quickResults.clear();
        pageCounters.clear();
        gridLayoutManager.scrollToPositionWithOffset(0, 0);
        // Tabs stay hidden until the new results bring their own types.
        applyEmptyMargins();
        mEmptyView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(currentKey)) {
            // Clearing the text also cancels a pending focus move and returns to the hot page.
            pendingSearch = false;
            mLoadingView.setVisibility(View.GONE);
            showHotPage();
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mHotContainer.setVisibility(View.GONE);
            mSearchContainer.setVisibility(View.GONE);
            // First query for a new key, on page 1, with Integer.MAX_VALUE in the id slot instead
            // of a tab's id.
            presenter.requestQuickSearch(currentKey, Integer.MAX_VALUE, "", 1);
        }
    }

    @Override
    public void onKeyClick(int keyCode) {
        // Any key press marks later result clicks with origin 4, overriding a history or
        // hot-keyword code.
        lastClickSource = 4;
    }

    @Override
    public void onLuckyLoaded(LuckyResp luckyResp) {
        LogUtils.log("updateLuckyData", luckyResp.toString());
        this.luckyResp = luckyResp;
    }

    @Override
    public void onQuickSearchLoaded(QuickSearchResp quickSearchResp) {
        mLoadingView.setVisibility(View.GONE);
        if (quickSearchResp != null && quickSearchResp.list != null && !quickSearchResp.list.isEmpty()) {
            LogUtils.log("SearchActivity", "updateSearchData  mLayout: " + quickSearchResp.toString());
            // The response is cached under the first type's id, which is the tab updateNavTabs
            // selects, so returning to that tab reuses it. It is cached under 0, the id that
            // loadMoreQuickSearch reads while the tab bar is hidden, when no types came back.
            int id = 0;
            if (quickSearchResp.types != null && !quickSearchResp.types.isEmpty()) {

                id = quickSearchResp.types.get(0).id;
            }
            quickResults.put(id, quickSearchResp);
            // The counter for this id starts at 1 and becomes 2 here, so the next paging call asks
            // for page 2.
            int curPage = pageCounters.get(id, 1);
            LogUtils.log("QuickSearch", "updateSearchData curPage = " + curPage + ", tabId=" + id);
            pageCounters.put(id, curPage + 1);
            // If the text was cleared while the request ran, the hot page is showing, and the
            // results are cached but not displayed.
            if (mHotContainer.getVisibility() != View.VISIBLE) {
                updateNavTabs(quickSearchResp);
                updateRecycler(false, quickSearchResp.list);
                // Only the first result set after a history, hot-keyword or SearchKey search moves
                // focus, 200 ms later via MSG_STOP_SEARCH.
                if (pendingSearch) {
                    pendingSearch = false;
                    handler.removeMessages(MSG_STOP_SEARCH);
                    handler.sendEmptyMessageDelayed(MSG_STOP_SEARCH, 200L);
                }
            }
        } else {
            // An empty result resets the click origin to 4. A null response shows the error icon,
            // and an empty list shows the empty icon.
            lastClickSource = 4;
            showEmptyState(quickSearchResp == null);
        }
        loadingMore = false;
    }

    /**
     * Rebuilds the tab bar only when types came back, then selects the first tab and switches to
     * the tab margins. With no types, the bar keeps its current state.
     */
    private void updateNavTabs(QuickSearchResp quickSearchResp) {
        List<NavItem> items = new ArrayList<>();
        if (quickSearchResp != null) {
            List<SearchTypeItem> types = quickSearchResp.types;
            if (types != null && !types.isEmpty()) {
                for (SearchTypeItem item : types) {
                    NavItem navItem = createNavItem(item.name);
                    navItem.setData(item);
                    items.add(navItem);
                }
                mNavigationView.setItems(null, items);
                mNavigationView.setSelectItem(0);
                applyNavigationMargins();
            }
        }
    }

    private NavItem createNavItem(String name) {
        NavItem navItem = new NavItem();
        // Fixed 150 by 70 tab with a 20 gap to the next one. The selected and focused states get
        // backgrounds, and the first slot passes 0.
        navItem.setSize(150, 70);
        navItem.setMargins(0, 0, 20, 0);
        navItem.setTextInfo(name, LayoutUtils.INSTANCE.getRealSize(40), Gravity.CENTER_VERTICAL);
        navItem.setMsgPadding(LayoutUtils.INSTANCE.getRealWidth(20), 0, 0, 0);
        navItem.setBackgroundResources(
                0,
                R.drawable.bg_navigation_selected,
                R.drawable.bg_navigation_focused);
        return navItem;
    }

    @Override
    public void onQuickSearchResult(int tabId, QuickSearchResp quickSearchResp) {
        mLoadingView.setVisibility(View.GONE);
        loadingMore = false;
        boolean isAppend = quickResults.get(tabId) != null;
        if (isAppend) {
            // 叠加
            if (quickSearchResp != null && quickSearchResp.list != null && !quickSearchResp.list.isEmpty()) {
                LogUtils.log("SearchActivity", "updateFilterData tabId:" + tabId + " mLayout:" + quickSearchResp.toString());
                QuickSearchResp cache = quickResults.get(tabId);
                cache.list.addAll(quickSearchResp.list);
                cache.total = quickSearchResp.total;
            } else {
                // Nothing new to show, and loadingMore was already cleared above.
                return;
            }
        } else {
            if (quickSearchResp != null && quickSearchResp.list != null && !quickSearchResp.list.isEmpty()) {
                quickResults.put(tabId, quickSearchResp);
            } else {
                NavItem navItem = mNavigationView.getCurrentItem();
                if (navItem != null && mNavigationView.getVisibility() == View.VISIBLE
                        && ((SearchTypeItem) navItem.getData()).id == tabId) {
                    showEmptyState(quickSearchResp == null);
                }
                return;
            }
        }
        // Same page accounting as onQuickSearchLoaded: receiving page 1 leaves 2 stored.
        int curPage = pageCounters.get(tabId, 1);
        LogUtils.log("QuickSearch", "updateFilterData curPage = " + curPage + ", tabId=" + tabId);
        pageCounters.put(tabId, curPage + 1);
        // Only the new page's items are passed, so in append mode the adapter receives exactly
        // what was added to the cache.
        updateRecyclerForTab(isAppend, tabId, quickSearchResp.list);
        loadingMore = false;
    }

    /**
     * Ignored while the hot page is showing, because the empty view belongs to the results area.
     */
    private void showEmptyState(boolean networkError) {
        if (mHotContainer.getVisibility() != View.VISIBLE) {
            mSearchContainer.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyImageView.setImageResource(networkError ? R.mipmap.ic_search_error : R.mipmap.ic_search_empty);
        }
    }

    /**
     * Draws a tab's data only if that tab is still selected, so a late response for a tab the user
     * has left does not replace what is on screen.
     */
    private void updateRecyclerForTab(boolean append, int tabId, List<SearchItem> videoList) {
        NavItem navItem = mNavigationView.getCurrentItem();
        if (navItem != null && mNavigationView.getVisibility() == View.VISIBLE) {
            SearchTypeItem typeItem = (SearchTypeItem) navItem.getData();
            if (typeItem.id == tabId) {
                updateRecycler(append, videoList);
            }
        } else if (tabId == 0 && mHotContainer.getVisibility() != View.VISIBLE) {
            // Without tabs, tab 0 holds the one result list.
            updateRecycler(append, videoList);
        }
    }

    private void updateRecycler(boolean append, List<SearchItem> videoList) {
        LogUtils.log("SearchActivity", "updateRecycler: " + append + " videoList: " + videoList.size());
        // In append mode the grid keeps its items, and MSG_UPDATE_POSITION realigns the focus
        // frame 250 ms later, once the appended rows have had time to lay out.
        if (append) {
            searchAdapter.appendAll(videoList);
            handler.removeMessages(MSG_UPDATE_POSITION);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_POSITION, 250);
        } else {
            // On a fresh list, focusIndex points at the last item of the first row of the
            // four-column grid, or at the last item when there are fewer. 10 items give 3, and 3
            // items give 2.
            focusIndex = videoList.size() > 4 ? 3 : videoList.size() - 1;
            searchAdapter.replaceAll(videoList);
        }
        recyclerView.setVisibility(View.VISIBLE);
        mSearchContainer.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Moves focus after a search: to the first result if the grid is showing, otherwise to the
     * view left of the keyboard. findViewByPosition can return null when position 0 is not laid
     * out yet, and then focus is left alone.
     */
    private void resetClickKeyFocus() {
        View view;
        if (mSearchContainer.getVisibility() == View.VISIBLE) {
            recyclerView.scrollToPosition(0);
            view = recyclerView.getLayoutManager().findViewByPosition(0);
            LogUtils.log("SearchActivity", "resetClickKeyFocus mRecyclerView: " + view);
        } else {
            view = FocusFinder.getInstance().findNextFocus(mT9KeyboardView, null, View.FOCUS_LEFT);
            LogUtils.log("SearchActivity", "resetClickKeyFocus mT9KeyboardView: " + view);
        }
        if (view != null) {
            view.requestFocus();
        }
    }

    @Override
    public void onResult(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the onStart call in initData.
        presenter.onStop();
    }

    @Override
    public void onFocusChanged(View oldFocus, View newFocus) {
        if (newFocus != null) {
            if (newFocus instanceof EnlargeFrameLayout) {
                return;
            }
            ViewParent parent = newFocus.getParent();
            if (parent != null && parent.equals(recyclerView)) {
                return;
            }
            mFocusView.initView();
        }
    }

    @Override
    public View onInterceptFocusSearch(View focused, View oldFocus, int direction) {
        View view = null;
        if (focused == mNavigationView && direction == View.FOCUS_LEFT && recyclerView.getVisibility() == View.VISIBLE) {
            if (focused.equals(mNavigationView) && mNavigationView.getCurrentItem() != null) {
                SearchTypeItem typeItem = (SearchTypeItem) mNavigationView.getCurrentItem().getData();
                if (typeItem != null) {
                    DplusReportHelper.reportSearchCategoryFocus(typeItem.name);
                }

            }
            // Can be null when the item at focusIndex is not laid out on screen.
            view = recyclerView.getLayoutManager().findViewByPosition(focusIndex);
        } else if (focused != null) {
            ViewParent parent = focused.getParent();
            if (parent != null && parent instanceof FocusRecyclerView) {
                if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
                    return focused;
                }
            }
        }
        return view;
    }

    @Override
    public void onPositionChanged(int position) {
        mEmptyView.setVisibility(View.GONE);
        recyclerView.smoothScrollToPosition(0);
        mLoadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        mSearchContainer.setVisibility(View.GONE);
        //延迟加载
        NavItem item = mNavigationView.getItem(position);
        if (item != null) {
            Bundle data = new Bundle();
            data.putParcelable("SearchTypeItem", (SearchTypeItem) item.getData());
            // The search text is captured now, so the delayed load uses the text from the moment
            // of the tab change.
            data.putString("Key", mT9KeyboardView.getText());
            handler.removeMessages(MSG_CLICK_KEY);
            Message message = Message.obtain();
            message.what = MSG_CLICK_KEY;
            message.setData(data);
            handler.sendMessageDelayed(message, 400L);
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    private void showHotPage() {
        // Acts only while the keyboard text is empty; otherwise the results page stays.
        if (TextUtils.isEmpty(mT9KeyboardView.getText())) {
            mEmptyView.setVisibility(View.GONE);
            mHotContainer.setVisibility(View.VISIBLE);
            mSearchContainer.setVisibility(View.GONE);
            showSearchHistory();
        }
    }

    /**
     * A text button, either history or hot keyword, starts a search with its text. A hot tile
     * opens its item's detail directly with origin 27.
     */
    private void onViewClick(View view) {
        if (view instanceof FocusTextView) {
            String key = ((FocusTextView) view).getText().toString();
            mT9KeyboardView.setText(key);
            pendingSearch = true;
        } else if (view instanceof EnlargeFrameLayout) {
            lastClickSource = 27;
            SearchItem item = (SearchItem) view.getTag();
            openDetail(item, lastClickSource);
            String sid = "";
            String sname = "";
            if (item != null) {
                sid = String.valueOf(item.id);
                sname = item.name;
            }
            DplusReportHelper.reportRecommendSlotClick(sid, sname);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view instanceof FocusStateListener) {
            ((FocusStateListener) view).onFocusStateChanged(hasFocus);
            updateHotFocusFrame(view);
        }
    }

    private void loadTabData(String key, SearchTypeItem typeItem) {
        // A cached non-empty list is shown at once without a request; otherwise page 1 is
        // requested for the tab.
        QuickSearchResp quickSearchResp = quickResults.get(typeItem.id);
        if (quickSearchResp != null && quickSearchResp.list != null && !quickSearchResp.list.isEmpty()) {
            LogUtils.log("SearchActivity", "selectedData " + " cache: " + quickSearchResp.toString());
            mLoadingView.setVisibility(View.GONE);
            updateRecycler(false, quickSearchResp.list);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mSearchContainer.setVisibility(View.GONE);
            presenter.requestQuickSearch(key, typeItem.id, typeItem.name, 1);
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Saves the clicked result to history before opening it with lastClickSource, and reports
        // it together with the current search text.
        SearchItem item = searchAdapter.getItem(position);
        presenter.saveHistory(item);
        openDetail(item, lastClickSource);
        String sid = "";
        String sname = "";
        if (item != null) {
            sid = String.valueOf(item.id);
            sname = item.name;
        }
        DplusReportHelper.reportSearchResultClick(sid, sname, mT9KeyboardView.getText());
    }

    @Override
    public boolean onItemLongClick(View itemView, int position) {
        return false;
    }

    private void openDetail(SearchItem item, int clickSource) {
        ActionLauncher.openDetail(this, item, clickSource);
    }

    @Override
    public void onItemFocusChange(View itemView, int position, boolean hasFocus) {
        // Scales a result to 1.15 on focus, and the frame math below grows the frame by the same
        // amount.
        AnimationUtils2.animateScaleOvershoot(itemView, hasFocus, 1.15f);
        if (hasFocus) {
            moveFocusFrame(itemView, position);
        }
    }

    /**
     * Realigns the frame with the result that currently has focus, after items are appended. It
     * does nothing when no result is focused.
     */
    private void updateFocusFrame() {
        View focusChild = recyclerView.getFocusedChild();
        if (focusChild != null) {
            focusRect.setEmpty();
            focusChild.getDrawingRect(focusRect);
            recyclerView.offsetDescendantRectToMyCoords(focusChild, focusRect);
            // 焦点项放大 1.15 倍后每边需外扩的距离
            int adjust = (int) (focusRect.width() * 0.1499999999999999 * .5);
            int adjustHeight = (int) (focusRect.height() * 0.1499999999999999 * .5);
            // Adding the container margins moves the rectangle from recyclerView coordinates into
            // the frame's coordinates.
            focusRect.set(focusRect.left - adjust + containerLeftMargin,
                    focusRect.top - adjustHeight + containerTopMargin,
                    focusRect.right + adjust + containerLeftMargin,
                    focusRect.bottom + adjustHeight + containerTopMargin);
            mFocusView.setFocusRect(focusRect);
        }
    }

    private void moveFocusFrame(View itemView, int position) {
        // Places the frame on a result that just gained focus and allows for a scroll still
        // pending. It also cancels a queued MSG_UPDATE_POSITION, so an older realignment cannot
        // override it.
        handler.removeMessages(MSG_UPDATE_POSITION);
        focusIndex = position;

        focusRect.setEmpty();
        itemView.getDrawingRect(focusRect);
        recyclerView.offsetDescendantRectToMyCoords(itemView, focusRect);
        int scrolledY = recyclerView.getPendingScrollY();
        int paddingTop = recyclerView.getPaddingTop();
        // lastIndex is the row number of the last row in the four-column grid. 10 items give 10 /
        // 4 = 2, the row starting at 8. 8 items give 2 and then 1 because the count divides
        // evenly, the row starting at 4.
        int lastIndex = searchAdapter.getItemCount() / 4;
        if (searchAdapter.getItemCount() >= 4 && searchAdapter.getItemCount() % 4 != 0) {
        } else {
            --lastIndex;
        }

        // For the first row the top padding is taken off the pending scroll, and for the last row
        // it is added, before the frame is shifted against that scroll.
        if (scrolledY != 0 && position < 4) {
            scrolledY -= paddingTop;
        }
        if (scrolledY != 0 && position >= lastIndex * 4) {
            scrolledY += paddingTop;
        }

        int adjust = (int) (focusRect.width() * 0.1499999999999999 * .5);
        int adjustHeight = (int) (focusRect.height() * 0.1499999999999999 * .5);
        focusRect.left = focusRect.left - adjust + containerLeftMargin;
        // Subtracting scrolledY offsets the frame by the scroll that is still pending.
        focusRect.top = focusRect.top - adjustHeight - scrolledY + containerTopMargin;
        focusRect.right = focusRect.right + adjust + containerLeftMargin;
        focusRect.bottom = focusRect.bottom + adjustHeight - scrolledY + containerTopMargin;
        mFocusView.setFocusRect(focusRect);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_POSITION:
                updateFocusFrame();
                break;
            case MSG_CLICK_KEY:
                Bundle data = msg.getData();
                SearchTypeItem typeItem = data.getParcelable("SearchTypeItem");
                loadTabData(data.getString("Key"), typeItem);
                break;
            case MSG_STOP_SEARCH:
                resetClickKeyFocus();
                break;
            case MSG_LOAD_MORE:
                //持续加载更多
                if (!loadingMore) {
                    loadMoreQuickSearch();
                }
                break;
            case MSG_HOT_FOCUS:
                // Takes focus only when nothing under mParentView has it, so a user who has
                // already moved is not pulled back.
                if (mParentView.getFocusedChild() == null && mHotContainer.getVisibility() == View.VISIBLE) {
                    mHotLayoutItems.getChildAt(0).requestFocus();
                }
                break;
            case MSG_HOT_HISTORY_FOCUS:
                // The focused hot tile, if there is one; updateHotFocusFrame ignores null.
                updateHotFocusFrame(mHotLayoutItems.getFocusedChild());
                break;
        }
    }

    private void updateHotFocusFrame(View view) {
        if (mHotContainer.getVisibility() == View.VISIBLE) {
            if (view == null || !(view instanceof EnlargeFrameLayout)) {
                return;
            }
            EnlargeFrameLayout layout = (EnlargeFrameLayout) view;
            Rect rect = layout.getRect();
            int height = rect.height();
            // The tile's stored rectangle has its top moved down by mHotLayout's top,
            // mHotLayoutItems' top margin and the tile's own top. The bottom then restores the
            // original height.
            rect.top = rect.top + mHotLayout.getTop() + ((FrameLayout.LayoutParams) mHotLayoutItems.getLayoutParams()).topMargin + view.getTop();
            rect.bottom = rect.top + height;
            mFocusView.setFocusRect(mHotContainer.offsetRectToScreen(view, rect));
        }
    }
}
