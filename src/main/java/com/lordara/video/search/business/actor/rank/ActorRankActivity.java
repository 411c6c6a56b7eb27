/*
 * Shows the actor ranking as a five-column grid that loads one page at a time. When the activity
 * starts it builds a presenter, which hands itself back through onResult and requests page 0.
 * showRankList fills the adapter on the first answer and appends on later ones. It also keeps
 * total and the loadingMore flag up to date. onLastItemVisible requests the next page, and
 * clicking an actor opens its actor page.
 */
package com.lordara.video.search.business.actor.rank;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.KGridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.MarginItemDecoration;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.business.actor.ActorActivity;
import com.lordara.video.search.data.ActorRankResp;
import com.lordara.video.search.data.bean.Actor;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

public class ActorRankActivity extends BaseActivity implements KGridLayoutManager.ScrollListener,
        BaseRecyclerAdapter.OnItemClickListener, ActorRankContract.ActorRankView {

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.loading)
    View mLoadingView;
    @Bind(R.id.empty)
    View mEmptyView;
    @Bind(R.id.empty3_title)
    TextView mEmptyTips;

    /**
     * Created in setupRecyclerView; showRankList and the click handler read it.
     */
    private ActorRankAdapter adapter;
    /**
     * Set when a page request goes out and cleared in showRankList, so only one page request is
     * pending at a time.
     */
    private boolean loadingMore = false;
    /**
     * Item count reported by the server; paging stops once the adapter holds this many items.
     */
    private int total = 0;

    /**
     * Filled by onResult, which the presenter constructor calls, so it is set before onStart sends
     * the first request.
     */
    ActorRankContract.ActorRankPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_actor_rank;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The new presenter is kept only through the onResult callback; no reference to it is held
        // here.
        new ActorRankPresenterImpl(this).onStart();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Five items per row; scroll events from the layout manager come back to this activity.
        KGridLayoutManager kGridLayoutManager = new KGridLayoutManager(this, 5);
        kGridLayoutManager.setScrollListener(this);
        // Spacing of 10 and a screen-scaled 15.
        mRecyclerView.addItemDecoration(new MarginItemDecoration(
                10,
                LayoutUtils.INSTANCE.getRealHeight(15)));
        adapter = new ActorRankAdapter(this);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(kGridLayoutManager);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 1000: {
                View child = mRecyclerView.getChildAt(0);
                if (child != null) {
                    child.requestFocus();
                } else {
                    // The grid has no child views yet, so the message is posted again and the
                    // check repeats until the first item exists and can take focus.
                    handler.sendEmptyMessage(1000);
                }
                break;
            }
        }
    }

    @Override
    public void onFocusedRectChanged(Rect rectangle) {

    }

    @Override
    public void onScrollStateChanged(int direction) {

    }

    @Override
    public void onLastItemVisible() {
        int itemCount = adapter.getItemCount();
        // Runs only when no request is pending and the server has more items than are shown.
        if (!loadingMore && itemCount < total) {
            // 加载更多数据
            int pageNo = itemCount / 30;
            // Pages are 30 items, so the page number is the item count divided by 30 in integer
            // division: 30 items give page 1 and 60 give page 2.
            presenter.loadPage(pageNo);

            loadingMore = true;
        }
    }

    @Override
    public void onResult(ActorRankContract.ActorRankPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Takes both success and failure; a null response means the request failed.
     */
    @Override
    public void showRankList(ActorRankResp resp) {
        mLoadingView.setVisibility(View.GONE);
        // Cleared first, so the next time the last item becomes visible a failed page can be
        // requested again.
        loadingMore = false;
        if (resp == null) { // 服务端返回异常
            // The empty view appears only if nothing has loaded yet; on a later failure the list
            // already shown is kept.
            if (adapter.getItemCount() <= 0) { // 首次请求失败，显示空
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyTips.setText("暂无排行榜数据");
            }
            return;
        }

        // total is taken from every successful response, so the paging limit follows the latest
        // server value.
        total = resp.total;

        // An empty adapter means this is the first page: it is filled with addAll, while later
        // pages use appendAll.
        if (adapter.getItemCount() <= 0) { // 首次加载
            adapter.addAll(resp.list);
            // If the first page has no items, the empty tip is shown and focus is not requested.
            if (adapter.getItemCount() <= 0) { // 首页为空，显示空
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyTips.setText("暂无排行榜数据");
                return;
            }
            // After 100 ms, message 1000 moves focus to the first grid item once that item is laid
            // out.
            handler.sendEmptyMessageDelayed(1000, 100);
        } else {
            adapter.appendAll(resp.list);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Actor actor = adapter.getItem(position);
        // 跳转到巨星主页
        Intent actorIntent = new Intent(this, ActorActivity.class);
        // Only the actor's name is passed to ActorActivity, under the "Actor" extra.
        actorIntent.putExtra("Actor", actor.name);
        startActivity(actorIntent);
        // 巨星上报
        DplusReportHelper.reportStarRankClick(actor.name);
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }
}
