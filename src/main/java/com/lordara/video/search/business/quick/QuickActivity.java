/*
 * Quick search results screen. initData reads the keyword and filters from the intent into one
 * params object, shows them as tags, sets up a four-column grid and starts the presenter, which
 * answers through showResult. Paging runs off the scroll listener: when scrolling settles near the
 * end and fewer items are shown than the server total, loadMoreIfNeeded asks for the next page,
 * and the loading flag blocks further requests until showResult clears it. showResult reads
 * params.page, the same object handed to the presenter, to replace the grid for page 1 and append
 * for later pages; clicking a result opens its detail.
 */
package com.lordara.video.search.business.quick;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.business.quick.view.TagLayout;
import com.lordara.video.search.business.search.SearchItemAdapter;
import com.lordara.video.search.data.QuickSearch2Req;
import com.lordara.video.search.data.QuickSearch2Resp;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.utils.LogUtils;

/**
 * Quick search screen (deep link type "quick"): the videos that match a keyword and the filters
 * passed in the intent (actor, director, year range, tag, region, language), paged from
 * quicksearch2. A result opens the video detail.
 */
public class QuickActivity extends BaseActivity implements QuickSearchContract.View,
        BaseRecyclerAdapter.OnItemClickListener {

    private static final String TAG = "QuickActivity";
    /**
     * Results per page; the grid shows four per row.
     */
    private static final int PAGE_SIZE = 20;
    private static final int SPAN_COUNT = 4;
    /**
     * Click source passed to the detail screen for search results.
     */
    private static final int CLICK_SOURCE = 4;

    @Bind(R.id.tag_layout)
    TagLayout mTagLayout;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.loading_view)
    View mLoadingView;
    @Bind(R.id.empty_view)
    View mEmptyView;

    private QuickSearchContract.Presenter presenter;
    private QuickSearch2Req.Params params;
    private SearchItemAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * Server total from the last non-empty response; loadMoreIfNeeded stops once the adapter holds
     * this many items. While it is still 0, count >= total holds for any count, so no further page
     * is asked for before a first result arrives.
     */
    private int total = 0;
    /**
     * Last page shown; the next load asks for the one after it.
     */
    private int loadedPage = 0;
    /**
     * True from a request until showResult; while set, scroll-idle events do not request another
     * page.
     */
    private boolean loading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must run before the tag layout and the presenter read params.
        params = readParams(getIntent());
        mTagLayout.addTags(params.kw, params.categoryName, params.actor, params.director, params.year,
                params.tag, params.region, params.language);

        initRecyclerView();

        // presenter is assigned in setPresenter, which the constructor calls.
        new QuickSearchPresenterImpl(this, params);
        loading = true;
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        presenter.onStart();
    }

    private QuickSearch2Req.Params readParams(Intent intent) {
        // Page size 20 goes into the params. "type" and "category" default to 0 when absent, and
        // every string filter becomes "" instead of null, so missing filters reach the tags and
        // the request as empty strings; only kw can stay null.
        QuickSearch2Req.Params p = new QuickSearch2Req.Params(PAGE_SIZE);
        p.kw = intent.getStringExtra("SearchKey");
        p.kwtype = intent.getIntExtra("type", 0);
        p.category = intent.getIntExtra("category", 0);
        p.categoryName = emptyIfNull(intent.getStringExtra("categoryName"));
        p.actor = emptyIfNull(intent.getStringExtra("Actor"));
        p.director = emptyIfNull(intent.getStringExtra("director"));
        p.year = emptyIfNull(intent.getStringExtra("year"));
        p.startyear = emptyIfNull(intent.getStringExtra("startyear"));
        p.endyear = emptyIfNull(intent.getStringExtra("endyear"));
        p.tag = emptyIfNull(intent.getStringExtra("tag"));
        p.region = emptyIfNull(intent.getStringExtra("region"));
        p.language = emptyIfNull(intent.getStringExtra("language"));
        return p;
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    private void initRecyclerView() {
        layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new SearchItemAdapter(this);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checking only when scrolling settles gives one check per fling instead of one
                // per scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreIfNeeded();
                }
            }
        });
    }

    /**
     * Requests the next page once the last row is on screen and more results remain.
     */
    private void loadMoreIfNeeded() {
        int count = adapter.getItemCount();
        // Example: with total 50 and 40 items shown, more remain and the check goes on. With 0
        // items, because the first page is not back or came back empty, nothing is requested.
        if (loading || count == 0 || count >= total) return;
        // The last row starts at count - SPAN_COUNT. With 40 items, the next page is requested
        // once item 36 or later is visible.
        if (layoutManager.findLastVisibleItemPosition() >= count - SPAN_COUNT) {
            loading = true;
            // After page 2 has been shown, this asks for page 3.
            presenter.loadPage(loadedPage + 1);
        }
    }

    @Override
    public void setPresenter(QuickSearchContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showResult(QuickSearch2Resp resp) {
        loading = false;
        mLoadingView.setVisibility(View.GONE);
        LogUtils.log(TAG, "showResult: " + resp);
        // A null or empty response leaves total, loadedPage and the grid unchanged, so the empty
        // view appears only if nothing was loaded before. loading is already cleared, so a later
        // scroll can try again.
        if (resp != null && resp.list != null && !resp.list.isEmpty()) {
            total = resp.total;
            loadedPage = params.page;
            // Page 1 (or lower) replaces the list and moves focus into the grid; later pages are
            // appended after the current items.
            if (params.page <= 1) {
                adapter.replaceAll(resp.list);
                mRecyclerView.requestFocus();
            } else {
                adapter.appendAll(resp.list);
            }
        }
        mEmptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        SearchItem item = adapter.getItem(position);
        if (item != null) {
            ActionLauncher.openDetail(this, item, CLICK_SOURCE);
        }
    }

    @Override
    public boolean onItemLongClick(View itemView, int position) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers a presenter that was never set; onStop ends the presenter's page
        // lifecycle, which onStart began.
        if (presenter != null) {
            presenter.onStop();
        }
    }
}
