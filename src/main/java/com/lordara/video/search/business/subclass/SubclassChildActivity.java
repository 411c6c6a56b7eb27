/*
 * Sub-category screen with a navigation list of tabs on the left, a four-column video grid, and
 * search and filter buttons. initData wires the views and starts a SubclassPresenter, which is
 * handed back through onResult and later delivers the tab list to showSubList and each tab's pages
 * to showClassify. Pages are cached per tab id, and later pages are appended to the cached
 * response. Tab switches, load-more calls and focus-frame updates go through delayed handler
 * messages that cancel any pending message of the same kind, so a burst of events results in one
 * action. A separate DrawableFocusView is placed over the focused grid cell using rectangles
 * converted into the container's coordinates.
 */
package com.lordara.video.search.business.subclass;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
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
import com.lordara.video.search.business.filter.FilterActivity;
import com.lordara.video.search.business.search.SearchActivity;
import com.lordara.video.search.data.SubClassifyResp;
import com.lordara.video.search.data.SubListItem;
import com.lordara.video.search.data.SubListResp;
import com.lordara.video.search.data.SubRecommendResp;
import com.lordara.video.search.data.bean.MultiSrcVideo;
import com.lordara.video.search.data.bean.SubItem;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.IconButton;
import com.lordara.video.search.view.ScrollNavView;
import com.lordara.video.search.view.focus.DrawableFocusView;
import com.zalnotix.tvlayout.TvFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubclassChildActivity extends BaseActivity implements BaseTvFrameLayout.TvFocusCallback,
        BaseRecyclerAdapter.OnItemClickListener,
        BaseRecyclerAdapter.OnItemFocusListener,
        SubclassContract.View2, ScrollNavView.OnNavItemListener {

    private static final String TAG = "SubclassChildActivity";

    /**
     * What codes dispatched by onHandleMessage: one realigns the focus frame, one loads a tab
     * after a tab change, and one fetches the next page.
     */
    private static final int MSG_FILTER_FOCUS_ANIMATION = 0x1001;

    private static final int MSG_PAGE_LOAD_TAB = 0x1002;
    private static final int MSG_PAGE_LOAD_MORE = 0x1003;

    @Bind(R.id.parent)
    BaseTvFrameLayout mParentView;
    @Bind(R.id.search)
    IconButton mSearchBtn;
    @Bind(R.id.filter)
    IconButton mFilterBtn;
    @Bind(R.id.navigation)
    ScrollNavView mNavigationView;
    @Bind(R.id.container)
    TvFrameLayout mContainer;
    @Bind(R.id.focus_view)
    DrawableFocusView mFocusView;
    @Bind(R.id.empty)
    View mEmptyView;
    @Bind(R.id.empty2_title)
    TextView mEmptyTitle;
    @Bind(R.id.loading)
    View mLoadingView;

    private SubclassAdapter adapter;
    private FocusRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private SubclassContract.Presenter presenter;

    /**
     * Margins of mContainer, read once in initRecyclerView; added to recycler-relative rectangles
     * so the focus frame lands over the cell.
     */
    private int containerLeft;
    private int containerTop;

    private String title;
    private int type;
    private int typeId;
    /**
     * Keyed by SubItem.id. The first response for a tab is stored as is, and later pages are
     * appended to its list, with its offset and total updated for the next request.
     */
    private SparseArray<SubClassifyResp> tabDataCache = new SparseArray<>();

    /**
     * Grid position to focus when moving right from the navigation list; set on each cell focus
     * and reset to 0 whenever a tab's data replaces the grid.
     */
    private int lastFocusedPosition = 0;
    private Rect focusRect = new Rect();
    /**
     * Taken from the "position" extra, default 2, and compared with SubItem.id in showSubList
     * rather than used as a list index.
     */
    private int position = 0;
    /**
     * True while a load-more request is outstanding; showClassify clears it, and
     * MSG_PAGE_LOAD_MORE is ignored while it is set.
     */
    private boolean loading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subclass_child;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registration is undone in onDestroy.
        EventBus.getDefault().register(this);

        mParentView.setOnGlobalChangeCallBack(this);

        mEmptyView.setVisibility(View.GONE);
        mEmptyTitle.setTextColor(getResources().getColor(R.color.default_child_color));

        mNavigationView.setItemListener(this);

        initSearchButton();
        initFilterButton();
        initRecyclerView();
        // Intent arguments are read before the presenter starts, so typeId and position are set
        // before showSubList compares against them.
        initIntentArgs();

        new SubclassPresenter(this).onStart();
    }

    private void initIntentArgs() {
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 2);
        title = intent.getStringExtra("Title");
        type = intent.getIntExtra("type", 0);
        typeId = intent.getIntExtra("TypeId", 0);
    }

    @Override
    protected Map<String, Object> getPageParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("一级分类", title);
        return params;
    }

    private void initSearchButton() {
        mSearchBtn.getIconView().setImageResource(R.drawable.ic_sub_child_search);
        mSearchBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mSearchBtn.setBackgroundResource(hasFocus ? R.drawable.ic_sub_child_nav_focus : 0);
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DplusReportHelper.reportChannelSearchClick(title);
                startActivity(new Intent(SubclassChildActivity.this, SearchActivity.class));
            }
        });
    }

    private void initFilterButton() {
        mFilterBtn.getIconView().setImageResource(R.drawable.ic_sub_child_choice);
        mFilterBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mFilterBtn.setBackgroundResource(hasFocus ? R.drawable.ic_sub_child_nav_focus : 0);
            }
        });
        mFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubclassChildActivity.this, FilterActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
    }

    private void initRecyclerView() {
        layoutManager = new GridLayoutManager(this, 4);
        recyclerView = new FocusRecyclerView(this, layoutManager, 0);
        recyclerView.setMargins(0, LayoutUtils.INSTANCE.getRealHeight(14));
        recyclerView.setPadding(LayoutUtils.INSTANCE.getRealWidth(30), LayoutUtils.INSTANCE.getRealHeight(30),
                LayoutUtils.INSTANCE.getRealWidth(30), LayoutUtils.INSTANCE.getRealHeight(30));

        // The cell size is passed unscaled, while the corner radius goes through LayoutUtils.
        adapter = new SubclassAdapter(this, 280, 375, LayoutUtils.INSTANCE.getRealSize(15));
        mFocusView.setDrawable(R.drawable.ic_radius_15_focus);

        layoutManager.setLayoutFlag(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setChildDrawingOrderCallback(null);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Hidden until updateRecycler has data to show.
        recyclerView.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mContainer.addView(recyclerView, params);

        // The cast requires the container's layout params to be MarginLayoutParams.
        containerLeft = ((ViewGroup.MarginLayoutParams) mContainer.getLayoutParams()).leftMargin;
        containerTop = ((ViewGroup.MarginLayoutParams) mContainer.getLayoutParams()).topMargin;

        adapter.setOnItemClickListener(this);
        adapter.setOnItemFocusListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only an idle scroll state is checked, so load-more is considered once per scroll
                // rather than on every frame.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;

                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                int lastItemPosition = layoutManager.getItemCount() - 1;

                // Continues only when the last item is visible. With 20 items, position 19 must be
                // the last visible one; at 18 nothing happens.
                if (visibleItemCount <= 0 || lastVisibleItemPos < lastItemPosition) return;

                LogUtils.log(TAG, "loadMore");
                // Cancelling first and delaying 100 ms folds repeated bottom hits into one
                // request.
                handler.removeMessages(MSG_PAGE_LOAD_MORE);
                handler.sendEmptyMessageDelayed(MSG_PAGE_LOAD_MORE, 100);
            }
        });
    }

    /**
     * Requests the next page for the selected tab using the cached total and offset. Nothing is
     * requested if the tab has no cached first page.
     */
    private void loadMore() {
        ScrollNavView.NavItem navItem = mNavigationView.getCurrentItem();
        if (navItem == null) {
            LogUtils.log(TAG, "loadMore navItem == null");
            return;
        }
        // The cast relies on every nav item carrying a SubItem, as set in showSubList.
        final SubItem subItem = (SubItem) navItem.getData();
        int tabId = subItem.id;
        SubClassifyResp cache = tabDataCache.get(tabId);
        if (cache != null) {
            // Set before the request so further load-more messages are dropped until showClassify
            // runs.
            loading = true;
            presenter.loadClassify(tabId, cache.total, cache.offset);
        }
    }

    @Override
    public void onResult(SubclassContract.Presenter presenter) {
        // The presenter is set only here, and loadTabData, loadMore and onItemClick call it
        // without a null check.
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onStop();
        }
    }

    /**
     * Builds nav items only from groups whose typeid equals the intent's TypeId. The item whose id
     * equals position becomes the initial tab; for ids [5,7,9] and position 7, first is item 7 and
     * firstPosition is 1. If no id matches, firstPosition stays 0 and nav item 0 is used.
     */
    @Override
    public void showSubList(SubListResp subListResp) {
        if (subListResp == null || subListResp.list == null || subListResp.list.isEmpty()) {
            return;
        }

        SubItem first = null;
        int firstPosition = 0;
        ArrayList<ScrollNavView.NavItem> titleList = new ArrayList<>();
        List<ScrollNavView.NavItem> navList = new ArrayList<>();
        for (int i = 0; i < subListResp.list.size(); i++) {
            SubListItem subListItem = subListResp.list.get(i);
            if (subListItem.typeid != typeId) continue;

            for (int j = 0; j < subListItem.items.size(); j++) {
                SubItem subItem = subListItem.items.get(j);
                if (subItem.id == position) {
                    first = subItem;
                    firstPosition = j;
                }
                ScrollNavView.NavItem navItem = createNavItem(subItem.name);
                navItem.setData(subItem);
                navList.add(navItem);
            }
        }

        // titleList is passed empty; only navList supplies the tabs.
        mNavigationView.setItems(titleList, navList);
        mNavigationView.requestFocus();
        mNavigationView.setSelectItem(firstPosition);

        if (first == null) {
            ScrollNavView.NavItem firstItem = mNavigationView.getItem(0);
            if (firstItem == null) return;
            first = (SubItem) firstItem.getData();
        }
        loadTabData(first, firstPosition);
    }

    private ScrollNavView.NavItem createNavItem(String itemName) {
        ScrollNavView.NavItem navItem = new ScrollNavView.NavItem();
        navItem.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 104);
        navItem.setTextInfo(itemName, LayoutUtils.INSTANCE.getRealSize(44), Gravity.END | Gravity.CENTER_VERTICAL);
        navItem.setTextStyle(true, true, Color.WHITE);
        navItem.setMsgPadding(0, 0, LayoutUtils.INSTANCE.getRealWidth(75), 0);
        navItem.setBackgroundResources(0, R.drawable.ic_sub_child_nav_selected, R.drawable.ic_sub_child_nav_focus);
        return navItem;
    }

    /**
     * Both paths hide the loading view and clear loading first. For a cached tab, the offset is
     * updated even when the page is empty, and only a non-empty page is appended along with the
     * new total. For an uncached tab, an empty or null response shows the empty view only if that
     * tab is still selected or there is no current item; otherwise the response object itself
     * becomes the cache.
     */
    @Override
    public void showClassify(int tabId, SubClassifyResp subClassifyResp) {
        mLoadingView.setVisibility(View.GONE);

        loading = false;
        boolean hasCache = tabDataCache.get(tabId) != null;
        if (hasCache) {
            if (subClassifyResp == null) return;

            LogUtils.log(TAG, "updateTabData tabId:" + tabId);
            SubClassifyResp cache = tabDataCache.get(tabId);
            cache.offset = subClassifyResp.offset;
            if (subClassifyResp.list == null || subClassifyResp.list.isEmpty()) {
                return;
            }
            cache.list.addAll(subClassifyResp.list);
            cache.total = subClassifyResp.total;
        } else {
            if (subClassifyResp == null ||
                    subClassifyResp.list == null ||
                    subClassifyResp.list.isEmpty()) {
                ScrollNavView.NavItem navItem = mNavigationView.getCurrentItem();
                if (navItem == null || ((SubItem) navItem.getData()).id == tabId) {
                    showEmpty();
                }
                return;
            }

            LogUtils.log(TAG, "updateTabData tabId:" + tabId);
            tabDataCache.put(tabId, subClassifyResp);
        }
        refreshTab(hasCache, tabId, subClassifyResp.list);
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyTitle.setText(getResources().getString(R.string.sub_empty));
    }

    /**
     * Responses for a tab that is no longer selected, or that arrive while the navigation view is
     * not visible, still update the cache but leave the grid unchanged; loadTabData shows them
     * later from the cache.
     */
    private void refreshTab(boolean append, int tabId, List<MultiSrcVideo> multiSrcVideoList) {
        ScrollNavView.NavItem navItem = mNavigationView.getCurrentItem();
        if (navItem == null || mNavigationView.getVisibility() != View.VISIBLE) {
            return;
        }

        SubItem subItem = (SubItem) navItem.getData();
        if (subItem.id == tabId) {
            updateRecycler(append, multiSrcVideoList);
        }
    }

    private void updateRecycler(boolean append, List<MultiSrcVideo> multiSrcVideoList) {
        LogUtils.log(TAG, "updateRecycler: " + append + " multiSrcVideoList: " + multiSrcVideoList.size());

        // Appending keeps focus in place, and MSG_FILTER_FOCUS_ANIMATION realigns the frame 250 ms
        // later. Replacing resets the remembered focus to the first cell.
        if (append) {
            adapter.appendAll(multiSrcVideoList);
            handler.removeMessages(MSG_FILTER_FOCUS_ANIMATION);
            handler.sendEmptyMessageDelayed(MSG_FILTER_FOCUS_ANIMATION, 250);
        } else {
            lastFocusedPosition = 0;
            adapter.replaceAll(multiSrcVideoList);
        }

        recyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showRecommend(int tabId, SubRecommendResp subRecommendResp) {

    }

    /**
     * The loading view appears at once, but the load is deferred 250 ms and any earlier pending
     * tab load is cancelled, so quickly stepping through tabs loads only the tab that stays
     * selected.
     */
    @Override
    public void onPositionChanged(int position) {
        showLoading();
        final ScrollNavView.NavItem navItem = mNavigationView.getItem(position);
        if (navItem != null) {
            Bundle data = new Bundle();
            // putParcelable requires SubItem to be Parcelable; onHandleMessage reads it back under
            // the same key.
            data.putParcelable("SubItem", (SubItem) navItem.getData());
            data.putInt("Position", position);

            handler.removeMessages(MSG_PAGE_LOAD_TAB);
            Message msg = Message.obtain();
            msg.what = MSG_PAGE_LOAD_TAB;
            msg.setData(data);
            handler.sendMessageDelayed(msg, 250);
        }
    }

    private void showLoading() {
        mEmptyView.setVisibility(View.GONE);
        recyclerView.smoothScrollToPosition(0);
        mLoadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position) {
    }

    /**
     * An uncached tab is requested with 0 and -100 in the total and offset positions that loadMore
     * fills from the cache. A cached tab hides the loading view and refills the grid with no
     * request.
     */
    private void loadTabData(SubItem item, int position) {
        int tabId = item.id;
        SubClassifyResp cache = tabDataCache.get(tabId);
        if (cache == null) {
            presenter.loadClassify(tabId, 0, -100);
        } else {
            mLoadingView.setVisibility(View.GONE);
            updateRecycler(false, cache.list);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Assumes the current navigation position has an item; its SubItem supplies the tab id and
        // name for playback.
        SubItem tab = (SubItem) mNavigationView.getItem(mNavigationView.getCurrentPosition()).getData();
        MultiSrcVideo multiSrcVideo = adapter.getItem(position);
        presenter.playSubclass(this, tab.id, tab.name, multiSrcVideo);

        if (multiSrcVideo != null) {
            // Only reported when the adapter returned an item for the position.
            DplusReportHelper.reportChannelSlotClick(title, tab.name, multiSrcVideo.getId(), multiSrcVideo.getName());
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onItemFocusChange(View view, int position, boolean hasFocus) {
        // Cells scale to 1.1 on focus; the frame is only moved when focus is gained.
        AnimationUtils2.animateScaleOvershoot(view, hasFocus, 1.1f);
        if (hasFocus) {
            moveFocusFrame(view, position);
        }
    }

    /**
     * Places the frame over the focused cell enlarged by the same 1.1 scale. scale is the extra
     * 0.1, and half of it is added on each side: a 280×375 cell gives offsetX (int)14.0=14 and
     * offsetY (int)18.75=18.
     */
    private void moveFocusFrame(View view, final int position) {
        handler.removeMessages(MSG_FILTER_FOCUS_ANIMATION);
        lastFocusedPosition = position;
        double scale = 1.1 - 1;

        focusRect.setEmpty();
        view.getDrawingRect(focusRect);
        // Converts the cell's rectangle into recycler coordinates; the container margins and
        // padding added below move it into the frame's coordinates.
        recyclerView.offsetDescendantRectToMyCoords(view, focusRect);

        int pendingScrollY = recyclerView.getPendingScrollY();
        int paddingTop = recyclerView.getPaddingTop();

        int spanCount = layoutManager.getSpanCount();
        // lineCount is the index of the last row. With span 4, 10 items give 2 (positions from 8),
        // 8 items give 1 (from 4), and 3 items give -1, so every position counts as last row.
        int lineCount = adapter.getItemCount() / spanCount;
        if (adapter.getItemCount() < spanCount || adapter.getItemCount() % spanCount == 0) {
            lineCount--;
        }

        // When a scroll is pending, the top padding is taken off for first-row cells and added for
        // last-row cells. With fewer items than spans both apply and cancel out.
        if (pendingScrollY != 0 && position < spanCount) {
            pendingScrollY -= paddingTop;
        }
        if (pendingScrollY != 0 && position >= lineCount * spanCount) {
            pendingScrollY += paddingTop;
        }

        int offsetX = (int) (focusRect.width() * scale * 0.5);
        int offsetY = (int) (focusRect.height() * scale * 0.5);

        // The pending vertical scroll is subtracted so the frame matches where the cell will be
        // once that scroll finishes.
        focusRect.set(focusRect.left - offsetX + containerLeft + mContainer.getPaddingLeft(),
                focusRect.top - offsetY + containerTop + mContainer.getPaddingTop() - pendingScrollY,
                focusRect.right + offsetX + containerLeft + mContainer.getPaddingLeft(),
                focusRect.bottom + offsetY + containerTop + mContainer.getPaddingTop() - pendingScrollY);
        mFocusView.setFocusRect(focusRect);
    }

    @Override
    public void onFocusChanged(View oldFocus, View newFocus) {
        // When focus reaches the navigation list or a button, the frame is reset and the search
        // button becomes focusable again after being disabled on entry to the grid.
        if (newFocus != null &&
                (newFocus instanceof ScrollNavView || newFocus instanceof IconButton)) {
            mFocusView.initView();
            mSearchBtn.setFocusable(true);
        }
    }

    @Override
    public View onInterceptFocusSearch(View oldFocus, View nextFocus, int direction) {
        // Moving right from the navigation list into a visible grid returns the cell at
        // lastFocusedPosition; findViewByPosition returns null if that cell is not laid out.
        if (oldFocus == mNavigationView && direction == View.FOCUS_RIGHT &&
                recyclerView.getVisibility() == View.VISIBLE) {
            mSearchBtn.setFocusable(false);

            ScrollNavView.NavItem navItem = mNavigationView.getCurrentItem();
            if (navItem != null) {
                SubItem subItem = (SubItem) navItem.getData();
                if (subItem != null) {
                    DplusReportHelper.reportChannelTabFocus(title, subItem.name);
                }
            }
            return recyclerView.getLayoutManager().findViewByPosition(lastFocusedPosition);
        } else if (oldFocus != null && oldFocus.getParent() != null &&
                oldFocus.getParent() instanceof FocusRecyclerView) {
            // Inside the grid, up and down return the current cell and left returns the navigation
            // list; other directions return null.
            if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
                return oldFocus;
            } else if (direction == View.FOCUS_LEFT) {
                return mNavigationView;
            }

            return null;
        }

        return null;
    }

    /**
     * Same frame placement as moveFocusFrame for whichever cell holds focus after items are
     * appended, without the pending-scroll and padding corrections; does nothing if no cell is
     * focused.
     */
    private void updateFocusFrame() {
        View focusedChild = recyclerView.getFocusedChild();
        if (focusedChild != null) {
            double scale = 1.1 - 1;
            focusRect.setEmpty();
            focusedChild.getDrawingRect(focusRect);
            recyclerView.offsetDescendantRectToMyCoords(focusedChild, focusRect);
            int offsetX = (int) (focusRect.width() * scale * 0.5);
            int offsetY = (int) (focusRect.height() * scale * 0.5);
            focusRect.set(focusRect.left - offsetX + containerLeft + mContainer.getPaddingLeft(),
                    focusRect.top - offsetY + containerTop + mContainer.getPaddingTop(),
                    focusRect.right + offsetX + containerLeft + mContainer.getPaddingLeft(),
                    focusRect.bottom + offsetY + containerTop + mContainer.getPaddingTop());
            mFocusView.setFocusRect(focusRect);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FILTER_FOCUS_ANIMATION:
                updateFocusFrame();
                break;
            case MSG_PAGE_LOAD_TAB: {
                Bundle data = msg.getData();
                // The Position value is passed along, but loadTabData uses only the SubItem.
                loadTabData((SubItem) data.getParcelable("SubItem"), data.getInt("Position"));
            }
            break;
            case MSG_PAGE_LOAD_MORE:
                // A bottom hit while a page request is outstanding is dropped instead of being
                // queued.
                if (!loading) loadMore();
        }
    }

}
