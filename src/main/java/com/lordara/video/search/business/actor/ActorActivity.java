/*
 * Shows an actor's profile and a horizontal, paged list of their videos, driven by D-pad focus.
 * initData reads the actor name from the intent, creates the presenter (which hands itself back
 * through onResult) and asks for page 1. Every answer arrives in onActorResult, which builds the
 * page on the first response and appends items on later ones. Scrolling to the end of the list
 * calls loadMore, which is guarded by the loadingMore flag and a page limit. The focusView frame
 * is set from the focused item's bounds, either right away from item focus callbacks or, after an
 * append, through a delayed handler message.
 */
package com.lordara.video.search.business.actor;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lordara.ui.widget.recycle.FocusRecyclerView;
import com.lordara.ui.widget.recycle.LinearLayoutManager;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.dict.DictUtils;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.business.detail.DescDialog;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.data.ActorSearchResp;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.utils.CircleTransform;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.PaginationUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.RoundCornerDrawable;
import com.lordara.video.search.view.focus.DrawableFocusView;
import com.zalnotix.tvlayout.TvRelativeLayout;

import java.util.List;

public class ActorActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemFocusListener, ActorContract.ActorView {

    // moves focus to the item at focusIndex
    private static final int MSG_FOCUS_CHILD = 1001;
    // re-aligns the focus frame after a page has been appended
    private static final int MSG_SYNC_FOCUS = 1002;

    @Bind(R.id.parent)
    View mParentView;

    @Bind(R.id.actor_thumb)
    ImageView mActorThumbView;

    @Bind(R.id.actor_name)
    TextView mActorNameView;

    @Bind(R.id.actor_info)
    TextView mActorInfoView;

    @Bind(R.id.actor_desc)
    TextView mActorDescView;

    @Bind(R.id.bt_actor_desc)
    TextView btActorDesc;


    @Bind(R.id.layout_two)
    TvRelativeLayout mLayoutTwoView;

    @Bind(R.id.loading)
    View mLoadingView;

    private FocusRecyclerView recyclerView;
    private ActorVideoAdapter adapter;

    @Bind(R.id.focus_view)
    DrawableFocusView focusView;
    /**
     * Scratch rectangle shared by updateFocus and scrollFocusedItem; each clears it before use.
     */
    private Rect focusRect = new Rect();

    /**
     * Adapter position of the last focused item. It stays 0 until an item gains focus, and
     * MSG_FOCUS_CHILD focuses this position.
     */
    private int focusIndex = 0;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * Set both by the description button and by list items; dispatchKeyEvent reads it to send
     * D-pad down from the button into the list.
     */
    private View lastFocusedView;

    private String actorName;
    private ActorSearchResp actorResp;
    /**
     * Starts true, so loadMore does nothing until the first response has cleared it.
     */
    private boolean loadingMore = true;
    /**
     * The page to request next. It only advances when a non-null response arrives, so after a
     * failure the next loadMore asks for the same page again.
     */
    private int pageNo = 1;
    /**
     * Pixel offsets from the list's coordinates to the frame's, scaled by LayoutUtils from 100
     * wide and 640 high.
     */
    private int focusOffsetY, focusOffsetX;
    private int itemSpacing;
    /**
     * Stays null if the activity finished before creating a presenter; onDestroy checks for that.
     */
    private ActorContract.ActorPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_actor;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        actorName = getIntent().getStringExtra("Actor");
        if (TextUtils.isEmpty(actorName)) {
            finish();
        } else {
            // The presenter's constructor calls onResult, so presenter is already assigned when
            // the next line uses it.
            new ActorSearchPresenter(this).onStart();
            presenter.search(actorName, pageNo);
        }
    }

    @OnClick(R.id.bt_actor_desc)
    public void onBClick(View view) {
        // The full intro is shown here; the button is only visible when showActor had to shorten
        // it.
        DescDialog dialog = new DescDialog(this, "个人简介", actorResp.intro);
        dialog.show();
    }

    private void showActor() {
        mParentView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        if (actorResp != null) {
            GlideUtils.getRequestManager(this)
                    .load(actorResp.actorUrl)
                    .placeholder(getPlaceholder())
                    .transform(new BitmapTransformation[]{new CircleTransform(this, true)})
                    .into(mActorThumbView);
            mActorNameView.setText(actorResp.actorName);
            // The type is turned into a string key for the dictActorType lookup. The info line
            // then reads type, area and birthday joined by "/", and empty area or birthday parts
            // are skipped.
            String typeEn = "" + actorResp.actorType;
            String typeCn = DictUtils.getValueByKey("dictActorType", typeEn);
            String desc = typeCn;
            if (!TextUtils.isEmpty(actorResp.area)) {
                desc += "/" + actorResp.area;
            }
            if (!TextUtils.isEmpty(actorResp.birthDay)) {
                desc += "/" + actorResp.birthDay;
            }
            mActorInfoView.setText(desc);
            mActorInfoView.setSingleLine();
            String actorDesc = actorResp.intro;
            if (TextUtils.isEmpty(actorDesc)) {
                actorDesc = "暂无";
            }
            // Intros longer than 103 characters are cut to 103 and get "..." appended, and the
            // button to the full text is shown; a 150-character intro becomes 106 characters.
            // Newlines are removed after the cut, so the visible text can end up shorter.
            if (actorDesc.length() > 103) {
                btActorDesc.setVisibility(View.VISIBLE);
                actorDesc = actorDesc.substring(0, 103) + "...";
            } else {
                btActorDesc.setVisibility(View.GONE);
            }
            actorDesc = actorDesc.replace("\n", "");
            mActorDescView.setText(actorDesc.trim());
            // list is used without a null check, so every response must carry a list.
            List<SearchItem> videoList = actorResp.list;
            if (!videoList.isEmpty()) {
                setupRecyclerView(videoList);
                // Focus moves to focusIndex, still 0 here, after 200 ms, so that
                // findViewByPosition can find a laid-out child.
                handler.sendEmptyMessageDelayed(MSG_FOCUS_CHILD, 200);
            } else {
                mLayoutTwoView.setVisibility(View.GONE);
            }
        }
    }

    private Drawable getPlaceholder() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255),
                MainApplication.getPlaceBitmap(), true);
    }

    /**
     * Builds the horizontal list in code, adds it below the title inside mLayoutTwoView and fills
     * it with the first page. It runs once, from the first response; later pages go through
     * appendAll instead.
     */
    private void setupRecyclerView(List<SearchItem> videoList) {
        focusOffsetY = LayoutUtils.INSTANCE.getRealHeight(640);
        focusOffsetX = LayoutUtils.INSTANCE.getRealWidth(100);
        itemSpacing = LayoutUtils.INSTANCE.getRealWidth(20);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayout.HORIZONTAL, false);
        layoutManager.setSmoothScrollbarEnabled(false);
        recyclerView = new FocusRecyclerView(this, layoutManager, 0);
        recyclerView.setMargins(itemSpacing, itemSpacing);
        // Children are not clipped, so items scaled to 1.1 on focus can draw past their bounds.
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops and the last visible position is the final item (item count
                // minus one), the next page is requested; with 30 items, showing position 29
                // triggers loadMore.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    int childCount = layoutManager.getChildCount();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    int size = layoutManager.getItemCount();
                    size--;
                    if (childCount > 0 && lastPosition >= size) {
                        loadMore();
                    }
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.title_two);
        params.setMargins(0,
                LayoutUtils.INSTANCE.getRealHeight(20), 0,
                LayoutUtils.INSTANCE.getRealHeight(20));
        mLayoutTwoView.setClipChildren(true);
        mLayoutTwoView.addView(recyclerView, params);
        adapter = new ActorVideoAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.replaceAll(videoList);
        adapter.setOnItemFocusListener(this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SearchItem item = adapter.getItem(position);
                DplusReportHelper.reportStarRelatedClick(actorName, item.id, item.name);
                ActionLauncher.openDetail(ActorActivity.this, item, 29);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
    }

    /**
     * Requests the next page only when no request is in flight and PaginationUtils accepts pageNo
     * - 1 loaded pages, actorResp.total and 30. After the first response pageNo is 2, so 1 page
     * counts as loaded.
     */
    private void loadMore() {
        if (!loadingMore && PaginationUtils.isWithinPageLimit(pageNo - 1, actorResp.total, 30)) {
            loadingMore = true;
            presenter.search(actorName, pageNo);
        }
    }

    /**
     * Until the list has items, every key goes to the default dispatch. With items, a D-pad down
     * press while the description button last had focus is consumed and turned into
     * MSG_FOCUS_CHILD, which returns focus to the item at focusIndex.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handle = true;
        if (recyclerView == null || adapter == null || adapter.getItemCount() < 1) {
            handle = super.dispatchKeyEvent(event);
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                && lastFocusedView != null
                && lastFocusedView.getId() == R.id.bt_actor_desc) {
            handler.sendEmptyMessage(MSG_FOCUS_CHILD);
        } else {
            handle = super.dispatchKeyEvent(event);
        }
        return handle;
    }


    @OnFocusChange(R.id.bt_actor_desc)
    public void onMoreBtnFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            focusView.initView();
            lastFocusedView = v;
        }
    }

    @Override
    public void onResult(ActorContract.ActorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FOCUS_CHILD:
                // findViewByPosition only finds laid-out children; for a position off screen it
                // returns null and the message does nothing.
                View firstItem = recyclerView.getLayoutManager().findViewByPosition(focusIndex);
                if (firstItem != null) {
                    firstItem.requestFocus();
                }
                break;
            case MSG_SYNC_FOCUS:
                // arg1 carries the number of items appended by onActorResult.
                scrollFocusedItem(msg.arg1);
                break;
        }
    }

    @Override
    public void onItemFocusChange(View view, int position, boolean hasFocus) {
        if (hasFocus) {
            lastFocusedView = view;
            focusIndex = position;
            updateFocus(view);
        }
    }

    /**
     * Maps the item's drawing rect into recycler coordinates and widens it for the 1.1 focus
     * scale. The frame is then shifted right by focusOffsetX minus the recycler's pending scroll,
     * and down by focusOffsetY. An item 260 wide and 365 high gives dw 13 and dh 18, since the
     * cast truncates 18.25.
     */
    private void updateFocus(View view) {
        // Cancels any pending sync, so a delayed MSG_SYNC_FOCUS cannot move the frame after this
        // newer focus change.
        handler.removeMessages(MSG_SYNC_FOCUS);
        focusRect.setEmpty();
        view.getDrawingRect(focusRect);
        recyclerView.offsetDescendantRectToMyCoords(view, focusRect);
        int scrollX = recyclerView.getPendingScrollX();
        // focused items are scaled to 1.1, so the frame grows by half the extra size on each side
        int dw = (int) (focusRect.width() * (1.1 - 1.0) * 0.5);
        int dh = (int) (focusRect.height() * (1.1 - 1.0) * 0.5);
        // Net effect: each edge moves outward by dw or dh, and the whole rect shifts by
        // focusOffsetX - scrollX horizontally and by focusOffsetY vertically.
        focusRect.left -= (dw + scrollX - focusOffsetX);
        focusRect.top -= (dh - focusOffsetY);
        focusRect.right += (dw - scrollX + focusOffsetX);
        focusRect.bottom += (dh + focusOffsetY);
        focusView.setFocusRect(focusRect);
    }

    @Override
    public void onActorResult(ActorSearchResp resp) {
        // Cleared on success and on failure alike, so a failed page can be requested again by the
        // next scroll to the end.
        loadingMore = false;
        if (resp != null) {
            pageNo++;
            // Later pages overwrite actorResp, so the intro and total read afterwards come from
            // the latest response.
            this.actorResp = resp;
            // recyclerView is only created by showActor, so null means this is the first response.
            if (recyclerView == null) {
                showActor();
            } else {
                boolean isScrollChange = false;
                // A frame re-sync is scheduled only when the list held more than 6 items before
                // the append; with 6 or fewer, no MSG_SYNC_FOCUS is sent.
                boolean stillLoadMore = adapter.getItemCount() > 6;
                if (stillLoadMore) {
                    isScrollChange = true;
                }
                adapter.appendAll(resp.list);
                handler.removeMessages(MSG_SYNC_FOCUS);
                if (isScrollChange) {
                    // Delayed 250 ms so the appended items can be laid out first; any earlier
                    // pending sync was removed just above.
                    Message msg = new Message();
                    msg.what = MSG_SYNC_FOCUS;
                    msg.arg1 = resp.list.size();
                    handler.sendMessageDelayed(msg, 250);
                }
            }
        }
    }

    /**
     * Recomputes the frame for the focused child after an append, widened by the same 1.1 margin
     * and moved down by focusOffsetY. When 3 or more items were appended, the frame is centred in
     * the recycler plus focusOffsetX: a recycler width of 1600 and a frame width of 286 give left
     * = focusOffsetX + 800 - 143. Otherwise it keeps the item's x shifted by focusOffsetX. Nothing
     * happens when the recycler has no focused child.
     */
    private void scrollFocusedItem(int offset) {
        View focusedItem = recyclerView.getFocusedChild();
        if (focusedItem != null) {
            focusRect.setEmpty();
            focusedItem.getDrawingRect(focusRect);
            recyclerView.offsetDescendantRectToMyCoords(focusedItem, focusRect);
            int dw = (int) (focusRect.width() * (1.1 - 1.0) * 0.5);
            int dh = (int) (focusRect.height() * (1.1 - 1.0) * 0.5);
            focusRect.set(focusRect.left - dw, focusRect.top - dh, focusRect.right + dw,
                    focusRect.bottom + dh);
            focusRect.offset(0, focusOffsetY);
            int width = focusRect.width();
            if (offset >= 3) {
                focusRect.left = focusOffsetX + recyclerView.getWidth() / 2 - width / 2;
            } else {
                focusRect.offset(focusOffsetX, 0);
            }
            // Restores the width after left may have moved, so the frame keeps its size.
            focusRect.right = focusRect.left + width;
            focusView.setFocusRect(focusRect);
        }
    }
}
