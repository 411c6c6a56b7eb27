/*
 * Shows tracked shows grouped by date: a navigation column of date tabs and a five-column focus
 * grid for the selected tab. initData creates a CatchPresenterImpl, which hands itself back
 * through onResult and then calls showData, first with cached data and again after the network
 * answers. showData either rebuilds the tabs through loadTabs or replaces the whole screen with
 * the empty view. loadTabs sorts and titles the data on a background executor, then updates the
 * views on the UI thread. Choosing a tab calls loadTab to fill the adapter, and item focus moves a
 * separate focus frame.
 */
package com.lordara.video.search.business.catchvideo;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lordara.ui.widget.recycle.FocusRecyclerView;
import com.lordara.ui.widget.recycle.GridLayoutManager;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.BaseTvFrameLayout;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.data.ZhuiJuResp;
import com.lordara.video.search.data.bean.DateItems;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.bean.TrackItem;
import com.lordara.video.search.database.CollectionDao;
import com.lordara.video.search.database.HistoryDao;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.view.NavigationView;
import com.lordara.video.search.view.focus.DrawableFocusView;

import java.util.ArrayList;
import java.util.List;

public class CatchActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener,
        BaseRecyclerAdapter.OnItemFocusListener, CatchContract.CatchView {

    @Bind(R.id.parent)
    BaseTvFrameLayout mParentView;

    @Bind(R.id.navigation)
    NavigationView mNavigationView;
    @Bind(R.id.container)
    FrameLayout mContainer;
    @Bind(R.id.focus_view)
    DrawableFocusView mFocusView;

    @Bind(R.id.empty)
    View mEmptyView;
    @Bind(R.id.empty_title)
    TextView mEmptyTitle;
    @Bind(R.id.loading)
    View mLoadingView;

    /**
     * Created in code and added to mContainer rather than taken from the layout.
     */
    private FocusRecyclerView recyclerView;

    private CatchContract.CatchPresenter mPresenter;
    private HistoryDao historyDb;
    private CollectionDao collectDb;

    private List<String> mTitleList = new ArrayList<>();
    /**
     * Index i here is navigation tab i; loadTab and the today search both rely on this order.
     */
    private List<DateItems> mSortItemList = new ArrayList<>();
    /**
     * Holds the parent's children while the empty screen shows; it is non-empty only between
     * showEmpty and the next loadTabs.
     */
    private final List<View> mRemovedViews = new ArrayList<>();
    private CacheItemAdapter mAdapter;
    private int mSelectedTab = 0;
    /**
     * Grid position that focus returns to when moving right from navigation; each loadTab resets
     * it to 0.
     */
    private int mFocusedPosition = 0;

    private Rect mFocusRect = new Rect();
    /**
     * Vertical shift from grid coordinates to focus-frame coordinates; containerLeftMargin is the
     * horizontal one.
     */
    private int focusOffsetY;
    private int containerLeftMargin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_catch;
    }

    @Override
    protected void initData(Bundle bundle) {
        mEmptyView.setVisibility(View.GONE);
        initFocusCallback();
        initRecyclerView();
        initNavigation();
        // The DAOs must exist before the presenter starts, because its first showData leads to
        // buildTitles, which queries both.
        historyDb = new HistoryDao();
        collectDb = new CollectionDao();
        // The constructor calls onResult, so mPresenter is set before onStart can reach showData.
        new CatchPresenterImpl(this).onStart();
    }

    private void initFocusCallback(){
        clearFocus();
        mParentView.setOnGlobalChangeCallBack(new BaseTvFrameLayout.TvFocusCallback() {
            @Override
            public View onInterceptFocusSearch(View focused, View view, int direction) {
                if (focused == mNavigationView && direction == View.FOCUS_RIGHT) {
                    //从导航向右时，焦点指向列表中当前位置的项
                    return recyclerView.getLayoutManager().findViewByPosition(mFocusedPosition);
                }
                return null;
            }

            @Override
            public void onFocusChanged(View oldFocused, View newFocused) {
                // When focus returns to navigation, the grid's focus frame is reset.
                if (newFocused != null) {
                    if (newFocused instanceof NavigationView) {
                        clearFocus();
                    }
                }
            }
        });
    }

    private void clearFocus() {
        mFocusView.initView();
    }

    private void initRecyclerView() {
        // Five columns; onItemFocusChange repeats the literal 5 in its row math, so the two must
        // match.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        layoutManager.setLayoutFlag(false);
        recyclerView = new FocusRecyclerView(this, layoutManager, 0);
        recyclerView.setPadding(LayoutUtils.INSTANCE.getRealWidth(30),
                LayoutUtils.INSTANCE.getRealHeight(30),
                LayoutUtils.INSTANCE.getRealWidth(78),
                LayoutUtils.INSTANCE.getRealHeight(30));
        recyclerView.setClipToPadding(false);
        recyclerView.setMargins(0,LayoutUtils.INSTANCE.getRealHeight(14));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        focusOffsetY = LayoutUtils.INSTANCE.getRealHeight(138);
        mContainer.addView(recyclerView, params);
        // Read after the container's layout params exist; added to the focus rect's x values so
        // the frame lines up with the grid.
        containerLeftMargin = ((ViewGroup.MarginLayoutParams) mContainer.getLayoutParams()).leftMargin;
        recyclerView.setChildDrawingOrderCallback(null);


        mAdapter = new CacheItemAdapter(this);
        mAdapter.setOnItemFocusListener(this);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    private void initNavigation(){
        mNavigationView.setItemGravity(Gravity.CENTER_VERTICAL);
        mNavigationView.setItemSelectedListener(new NavigationView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Selecting the current tab again does nothing; a new tab reloads the grid and
                // scrolls it back to the top.
                if (mSelectedTab != position) {
                    mSelectedTab = position;
                    loadTab(position);
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
    }

    @Override
    public void onResult(CatchContract.CatchPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending midnight refresh and open requests so no callback reaches the
        // destroyed screen.
        mPresenter.onStop();
    }

    @Override
    public void showData(ZhuiJuResp resp) {
        mLoadingView.setVisibility(View.GONE);
        // A null response, a null list or an empty list all lead to the empty screen; the loading
        // view hides in every case.
        if(resp != null && resp.getList() != null && !resp.getList().isEmpty()){
            loadTabs(resp.getList());
        }else {
            showEmpty();
        }
    }

    private void showEmpty() {
        if(mAdapter != null) {
            mAdapter.clearAll();
        }
        mNavigationView.clearItems();
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyTitle.setText(getResources().getString(R.string.catch_empty));

        // The empty view replaces every child of the parent, navigation and grid included; loadTabs
        // adds them back when data arrives.
        if (mRemovedViews.isEmpty()) {
            for (int i = 0; i < mParentView.getChildCount(); i++) {
                mRemovedViews.add(mParentView.getChildAt(i));
            }
        }
        mParentView.removeAllViews();
        mParentView.addView(mEmptyView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only scheduling is synchronized. buildTitles, with its per-item database lookups, runs on
     * the executor; all view changes are posted back to the UI thread.
     */
    private synchronized void loadTabs(final List<DateItems> dateItems){
        MainApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<String> items = buildTitles(dateItems);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the saved navigation and grid children, in their original
                        // order, that showEmpty replaced.
                        if (!mRemovedViews.isEmpty()) {
                            mParentView.removeAllViews();
                            for (View child : mRemovedViews) {
                                mParentView.addView(child);
                            }
                            mRemovedViews.clear();
                        }
                        mEmptyView.setVisibility(View.GONE);
                        mSortItemList.clear();
                        mSortItemList.addAll(dateItems);
                        mTitleList.clear();
                        mTitleList.addAll(items);
                        mNavigationView.setItems(mTitleList, -1,
                                LayoutUtils.INSTANCE.getRealHeight(90),
                                LayoutUtils.INSTANCE.getRealHeight(10),
                                LayoutUtils.INSTANCE.getRealSize(36));
                        // The first date marked today is selected and gets the icon. For example,
                        // with [yesterday, today, tomorrow] tab 1 opens; with no today, tab 0
                        // opens.
                        int index = 0;
                        while (index < mSortItemList.size()) {
                            DateItems dateItem = mSortItemList.get(index);
                            if (dateItem.isToday()) {
                                mNavigationView.setItem(index);
                                mNavigationView.setIconVisible(index, true);
                                loadTab(index);
                                mSelectedTab = index;
                                return;
                            }
                            index++;
                        }
                        loadTab(0);
                        mSelectedTab = 0;
                    }
                });
            }
        });
    }

    /**
     * Mutates each DateItems in place: it sets the today flag, gives every item a type, and
     * replaces the items with a sorted copy. It returns the tab titles in the input order.
     */
    private synchronized List<String> buildTitles(List<DateItems> dateItems){
        List<String> titles = new ArrayList<>();
        for(DateItems dateItem:dateItems) {
            LogUtils.log("CatchActivity", "dateItem: " + dateItem.toString());
            titles.add(dateItem.getFormat());
            // Fresh time is in seconds. A date counts as today when it lies within the past 24 h:
            // 3600 s ago gives secondsSinceFresh 3600, so it is today. A future fresh time gives a
            // negative secondsSinceFresh, so it is not.
            long secondsSinceFresh = System.currentTimeMillis() / 1000 - dateItem.getFreshTime();
            if (secondsSinceFresh > 0 && secondsSinceFresh < 86400) {
                dateItem.setToday(true);
            }
            List<TrackItem> items = dateItem.getItems();
            List<TrackItem> collects = new ArrayList<>();
            List<TrackItem> histories = new ArrayList<>();
            List<TrackItem> normals = new ArrayList<>();
            // Collected wins over history, so an item in both gets type 2; each group keeps its
            // original order.
            for (TrackItem item : items) {
                if (collectDb.isCollected(item.getId())) {
                    item.setItemType(2);
                    collects.add(item);
                } else if (historyDb.isInHistory(item.getId())) {
                    item.setItemType(1);
                    histories.add(item);
                } else {
                    item.setItemType(0);
                    normals.add(item);
                }
            }
            //收藏、历史、其余依次排列
            List<TrackItem> sortItems = new ArrayList<>();
            sortItems.addAll(collects);
            sortItems.addAll(histories);
            sortItems.addAll(normals);
            dateItem.setItems(sortItems);
        }
        return titles;
    }

    private void loadTab(int index){
        LogUtils.log("CatchActivity", "updateData: " + index);
        LogUtils.log("CatchActivity", "updateData mTitleList: " + mTitleList.size());
        LogUtils.log("CatchActivity", "updateData mSortItemList: " + mSortItemList.size());
        mFocusedPosition = 0;
        DateItems dateItem = mSortItemList.get(index);
        List<TrackItem> items = dateItem.getItems();
        // Fresh time is in seconds; the 1000L multiplier keeps the product in long. A value near
        // 2,000,000,000 times 1000 would overflow int.
        long time = dateItem.getFreshTime() * 1000L;
        // A fresh time already past gives the already-updated prefix in every row; a future one
        // gives the will-update prefix.
        boolean isUpdated = time < System.currentTimeMillis();
        mAdapter.setTrackList(items,isUpdated);
    }

    @Override
    public void onItemFocusChange(View itemView, int position, boolean hasFocus) {
        // The 1.1 scale here is the factor that extraRatio below reproduces for the frame.
        AnimationUtils2.animateScaleOvershoot(itemView, hasFocus, 1.1f);
        if (hasFocus) {
            mFocusedPosition = position;
            mFocusRect.setEmpty();
            itemView.getDrawingRect(mFocusRect);
            recyclerView.offsetDescendantRectToMyCoords(itemView, mFocusRect);
            int scrollY = recyclerView.getPendingScrollY();
            int paddingTop = recyclerView.getPaddingTop();
            // lastRowPos is the index of the grid's last row. 12 items give 12/5 = 2, so last =
            // 10. 10 items give 2 - 1 = 1, so last = 5. 3 items give 0 - 1 = -1, so last = -5.
            int lastRowPos = mAdapter.getItemCount() /5;
            if((mAdapter.getItemCount() < 5) || (mAdapter.getItemCount() % 5 == 0)){
                lastRowPos -= 1;
            }
            // When the grid is scrolled, the first row takes paddingTop off the scroll and the
            // last row adds it, so the frame tracks those rows.
            if (scrollY != 0 && position < 5) {
                scrollY -= paddingTop;
            }
            int last = lastRowPos * 5;
            if (scrollY != 0 && position >= last) {
                scrollY += paddingTop;
            }
            //焦点框按 1.1 倍放大后向四周扩展
            final double extraRatio = 1.1 - 1;
            // For an item 260 wide, extraWidth = (int)(260 × 0.1 × 0.5) = 13, so the frame grows
            // 13 on each side, matching the 1.1 scale.
            int extraWidth = (int) (mFocusRect.width() * extraRatio * 0.5);
            int extraHeight = (int) (mFocusRect.height() * extraRatio * 0.5);
            // Moves the rect from grid coordinates into the focus view's: it adds the container
            // margin and focusOffsetY and takes away the scroll.
            mFocusRect.left = mFocusRect.left - extraWidth + containerLeftMargin;
            mFocusRect.top = mFocusRect.top - extraHeight - scrollY + focusOffsetY;
            mFocusRect.right = mFocusRect.right + extraWidth + containerLeftMargin;
            mFocusRect.bottom = mFocusRect.bottom + extraHeight - scrollY + focusOffsetY;
            mFocusView.setFocusRect(mFocusRect);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the current tab's item list; the title is the current tab's.
        TrackItem item = mAdapter.getItem(position);
        String title = mNavigationView.getItemText(mSelectedTab);
        ActionLauncher.openDetailFull(this,
                new SearchItem(item.getId(), item.getName(), item.getThumb(), item.getTypeid()),
                15,
                title, 0);
    }

    @Override
    public boolean onItemLongClick(View itemView, int position) {
        // Long press is not handled here, so the default handling goes on.
        return false;
    }
}
