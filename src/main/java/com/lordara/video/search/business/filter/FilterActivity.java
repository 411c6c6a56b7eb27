/*
 * Shows a TV screen where the user picks a type, an area and a year tag from a collapsible filter
 * panel and browses a six-column grid of matching videos. Tags load first through the presenter;
 * showTags seeds the first tag of each group, and a handler message turns that into
 * onFilterChanged, which fills the grid from the per-combination cache or asks the presenter for
 * page 0. showVideos merges each response into resultCache and pageCounts under the key from
 * comboKey, but updates the screen only when the response's tags match the current selection.
 * Focus moving into the grid collapses the panel and moves a drawn focus frame, focus landing on a
 * Button expands it again, and custom focus-search rules keep D-pad moves inside the grid or route
 * them between the grid and the last tag row. Scrolling to the end schedules LOAD_MORE, which
 * requests the next page while guarding against duplicate requests.
 */
package com.lordara.video.search.business.filter;

import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lordara.ui.widget.recycle.FocusRecyclerView;
import com.lordara.ui.widget.recycle.GridLayoutManager;
import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.BaseTvFrameLayout;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.data.FilterTagsResp;
import com.lordara.video.search.data.FilterVideoResp;
import com.lordara.video.search.data.bean.FilterTagItem;
import com.lordara.video.search.data.bean.MultiSrcVideo;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.PaginationUtils;
import com.lordara.video.search.utils.SpanUtil;
import com.lordara.video.search.view.focus.DrawableFocusView;
import com.zalnotix.tvlayout.TvLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterActivity extends BaseActivity implements BaseTvFrameLayout.TvFocusCallback, BaseRecyclerAdapter.OnItemClickListener,
        BaseRecyclerAdapter.OnItemFocusListener, FilterView.FilterCallback, FilterContract.View2 {
    private final static String TAG = "FilterActivity";

    /**
     * Handler message codes: LOAD_TAGS applies the initial tag selection, LOAD_MORE requests the
     * next page, and UPDATE_FOCUS re-reads the focus frame from the focused grid child.
     */
    private static final int LOAD_TAGS = 1001;
    private final static int LOAD_MORE = 1002;
    private final static int UPDATE_FOCUS = 1003;

    private FilterContract.Presenter presenter;

    /**
     * Accumulated responses per tag combination, keyed by comboKey; later pages are appended into
     * the stored response's list, so this entry holds every item loaded so far.
     */
    private SparseArray<FilterVideoResp> resultCache = new SparseArray<>();

    /**
     * Category sent with every presenter call, read from the "type" intent extra; 0 when the extra
     * is absent.
     */
    private int filterType;
    private FocusRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private FilterAdapter adapter;

    /**
     * Added, together with mContainer's padding, to a rect in recycler coordinates before it is
     * handed to mFocusView; containerTopMargin is read from mContainer's layout params in
     * initViews.
     */
    private int containerLeftOffset; //Focus overlay偏移量
    private int containerTopMargin; //Focus overlay偏移量
    /**
     * Captured on the first focus change that finds it 0, from the panel's height at that moment;
     * used as the expand target height and as the top margin of the loading and empty views.
     */
    private int filterBaseHeight; //筛选面板展开时的高度

    /**
     * Current selection, set in onFilterChanged; showVideos compares each response's tags against
     * these to decide whether to touch the screen.
     */
    private FilterTagItem typeTag = null;
    private FilterTagItem areaTag = null;
    private FilterTagItem yearTag = null;

    private Rect focusRect = new Rect();

    /**
     * While either animator runs, dispatchKeyEvent swallows key-down events so focus cannot move
     * mid-animation.
     */
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    private IntEvaluator heightEvaluator = new IntEvaluator();
    /**
     * Set to 1 when an expand animation finishes and to -1 when a collapse finishes, so during the
     * 200 ms animation it still holds the previous state.
     */
    private int panelState = 1; //1: 筛选面板展开, -1: 筛选面板收起

    /**
     * Never reset, so the notification slide plays at most once per activity instance.
     */
    private boolean notificationShown = false;

    private String titleText = "";
    private DecelerateInterpolator decelerator = new DecelerateInterpolator();
    private AccelerateInterpolator accelerator = new AccelerateInterpolator();

    /**
     * True from a load-more request until the next showVideos call; while set, LOAD_MORE messages
     * are ignored.
     */
    private boolean loadingMore = false;
    /**
     * Count of responses received per combination key; since pages start at 0 this is also the
     * next page index. Example: after pages 0 and 1 arrive the count is 2, and loadMore asks for
     * page 2.
     */
    private SparseIntArray pageCounts = new SparseIntArray();
    /**
     * Maps the "typeId_areaId_yearId" string to a small int so the sparse arrays can be keyed by
     * combination.
     */
    private Map<String, Integer> comboKeys = new HashMap<>();
    /**
     * Marks combinations whose page 0 request is in flight so reselecting them doesn't send it
     * twice; showVideos clears the mark when the first response arrives.
     */
    private SparseBooleanArray firstPageRequested = new SparseBooleanArray();

    @Bind(R.id.parent)
    BaseTvFrameLayout mParentView;

    @Bind(R.id.filter_view)
    FilterView mFilterView;

    @Bind(R.id.title)
    TextView mTitleView;
    @Bind(R.id.type_selected)
    TextView mTypeSelectedView;
    @Bind(R.id.location_selected)
    TextView mLocationSelectedView;
    @Bind(R.id.time_selected)
    TextView mTimeSelectedView;

    @Bind(R.id.container)
    TvLinearLayout mContainer;

    @Bind(R.id.focus_view)
    DrawableFocusView mFocusView;

    @Bind(R.id.notification_view)
    View mNotificationView;

    @Bind(R.id.loading_view)
    View mLoadingView;
    @Bind(R.id.empty_view)
    View mEmptyView;
    @Bind(R.id.empty2_title)
    TextView mEmptyTitle;

    /**
     * Time of the last accepted up or down key press, used for the 200 ms throttle.
     */
    private long lastKeyTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The constructor's result is not kept. presenter is assigned only in onResult and is
        // used right after, so it must be set during construction.
        new FilterPresenter(this);
        // readIntent must run before loadTags so the request carries filterType, and initViews
        // must create the adapter before any response tries to fill it.
        readIntent();
        initViews();
        presenter.loadTags(filterType);
    }

    private void readIntent() {
        if (getIntent() != null) {
            filterType = getIntent().getIntExtra("type", 0);
        }
    }

    private void initViews() {
        // The three selected-tag labels share a minimum width of 150 layout units, scaled through
        // LayoutUtils to the screen.
        mTypeSelectedView.setMinWidth(LayoutUtils.INSTANCE.getRealWidth(150));
        mLocationSelectedView.setMinWidth(LayoutUtils.INSTANCE.getRealWidth(150));
        mTimeSelectedView.setMinWidth(LayoutUtils.INSTANCE.getRealWidth(150));
        mParentView.setOnGlobalChangeCallBack(this);
        mFilterView.setFilterCallback(this);
        initRecycler();
        // Read after the layout is inflated and bound; this is the vertical base added to every
        // focus frame rect.
        containerTopMargin = ((ViewGroup.MarginLayoutParams) mContainer.getLayoutParams()).topMargin;
        adapter = new FilterAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemFocusListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { //添加滑动监听器，当滑动到最后一个才开始加载更多
                    int childCount = layoutManager.getChildCount();
                    int scrolledToLast = layoutManager.findLastVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();
                    // Fires when the value from layoutManager.findLastVisibleItemPosition() reaches the last adapter index.
                    // Removing the pending message first keeps at most one LOAD_MORE queued.
                    if (childCount > 0 && scrolledToLast >= itemCount - 1) {
                        handler.removeMessages(LOAD_MORE);
                        // The 100 ms delay debounces: repeated idle events inside that window
                        // leave a single pending request.
                        handler.sendEmptyMessageDelayed(LOAD_MORE, 100);
                    }
                }
            }
        });
    }

    private void initRecycler() {
        // The grid is built in code: six columns, with clipToPadding off so children can draw into
        // the 72 and 33 px padding.
        layoutManager = new GridLayoutManager(this, 6);
        recyclerView = new FocusRecyclerView(this, layoutManager, 0);
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(72, 33, 0, 33);
        recyclerView.setMargins(0, 15);
        layoutManager.setLayoutFlag(false);
        recyclerView.setChildDrawingOrderCallback(null);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mContainer.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Slides the notification in from its starting translation to 0 over 1 s, holds it for 3 s,
     * then slides it back to the same starting translation.
     */
    private void startNotificationAnimation() {
        if (!notificationShown) {
            notificationShown = true;
            float translationX = mNotificationView.getTranslationX();
            ObjectAnimator notificationEnterAnimator = ObjectAnimator.ofFloat(mNotificationView,
                    "TranslationX", mNotificationView.getTranslationX(), 0).setDuration(1000);
            ObjectAnimator notificationExitAnimator = ObjectAnimator.ofFloat(mNotificationView,
                    "TranslationX", 0, translationX).setDuration(1000);
            notificationExitAnimator.setStartDelay(3000);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(notificationEnterAnimator).before(notificationExitAnimator);
            animatorSet.start();
        }
    }

    @Override
    public void onResult(FilterContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (expandAnimator != null && expandAnimator.isRunning()
                    || collapseAnimator != null && collapseAnimator.isRunning()) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (SystemClock.uptimeMillis() - lastKeyTime < 200) {
                    return true;
                } else {
                    lastKeyTime = SystemClock.uptimeMillis();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void showTags(int filterType, FilterTagsResp tags) { //加载Tags成功
        if (tags != null) {
            titleText = tags.title;
            String title = "筛选 " + tags.title;
            SpannableString spanString = new SpannableString(title);
            // The title is "筛选 " plus the category; the span from index 2 to the end covers the
            // space and category text, giving it its own size and a grey at alpha 204 of 255,
            // while the prefix keeps the view's style.
            SpanUtil.setAbsoluteSize(spanString, LayoutUtils.INSTANCE.getRealSize(32), 2, title.length());
            SpanUtil.setColor(spanString, Color.argb(204, 144, 147, 151), 2, title.length());
            mTitleView.setText(spanString);
            mFilterView.addTagGroup(0, tags.tags);
            mFilterView.addTagGroup(1, tags.areas);
            mFilterView.addTagGroup(2, tags.years);
            List<FilterTagItem> tagItems = new ArrayList<>();
            tagItems.add(tags.tags.get(0));
            tagItems.add(tags.areas.get(0));
            tagItems.add(tags.years.get(0));
            Bundle data = new Bundle();
            // tagItems is created as an ArrayList, so the cast required by putParcelableArrayList
            // holds.
            data.putParcelableArrayList("FilterTagItemList", (ArrayList<FilterTagItem>) tagItems);
            Message msg = Message.obtain();
            msg.what = LOAD_TAGS;
            msg.setData(data);
            handler.sendMessage(msg);
            mTypeSelectedView.setBackgroundResource(R.drawable.bg_filter_selected);
            mLocationSelectedView.setBackgroundResource(R.drawable.bg_filter_selected);
            mTimeSelectedView.setBackgroundResource(R.drawable.bg_filter_selected);
        }
    }

    @Override
    public void showVideos(FilterTagItem typeTag, FilterTagItem areaTag, FilterTagItem yearTag, FilterVideoResp resultData) { //加载视频成功
        boolean currentConditionReq = typeTag.equals(this.typeTag)
                && areaTag.equals(this.areaTag)
                && yearTag.equals(this.yearTag);
        if (currentConditionReq) {
            mLoadingView.setVisibility(View.GONE);
        }
        // Reset on any response, so a late answer for an old combination also re-enables load-more
        // for the current one.
        loadingMore = false;
        // Cache and page key for the combination, shared by resultCache and pageCounts. Each
        // distinct combination gets its own key.
        int key = comboKey(typeTag, areaTag, yearTag);
        // The count grows even when the response is empty, so a later loadMore asks for the
        // following page instead of repeating this one.
        int pageNumber = pageCounts.get(key, 0);
        pageCounts.put(key, pageNumber + 1);
        FilterVideoResp video = resultCache.get(key);
        // A cached entry means this is a later page: its items are appended and total is
        // refreshed, and the grid only appends when the combination is still selected.
        if (video != null) {
            LogUtils.log(TAG, "加载更多 Filter: " + resultData);
            if (resultData != null && resultData.list != null && resultData.list.size() > 0) {
                video.list.addAll(resultData.list);
                video.total = resultData.total;
                if (currentConditionReq) {
                    updateRecycler(true, resultData.list);
                }
            }
        } else {
            // First page: the in-flight mark is cleared whether or not it had items, so an empty
            // result lets the next selection of this combination request it again.
            firstPageRequested.delete(key);
            LogUtils.log(TAG, "updateFilterData Filter: " + resultData);
            if (resultData != null && resultData.list != null && resultData.list.size() > 0) {
                resultCache.put(key, resultData);
                if (currentConditionReq) {
                    updateRecycler(false, resultData.list);
                }
            } else {
                // An empty first page is not cached; the empty view is shown only if the
                // combination is still selected.
                if (currentConditionReq) {
                    showEmpty();
                }
            }
        }
    }

    /**
     * loadMore true appends to the adapter and schedules UPDATE_FOCUS 250 ms later, replacing any
     * pending one, so the frame is re-read from the focused child after the new items are added;
     * false replaces the whole list. Either way the grid is shown and the empty view hidden.
     */
    private void updateRecycler(boolean loadMore, List<MultiSrcVideo> dataList) {
        LogUtils.log(TAG, "updateRecycler: " + loadMore + " multiSrcVideoList: " + dataList.size());
        if (loadMore) {
            adapter.appendAll(dataList);
            mFocusView.initView();
            handler.removeMessages(UPDATE_FOCUS);
            handler.sendEmptyMessageDelayed(UPDATE_FOCUS, 250);
        } else {
            adapter.replaceAll(dataList);
        }
        recyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Clears the adapter before hiding the grid so stale items from the previous combination
     * cannot reappear when it is shown again.
     */
    private void showEmpty() {
        adapter.clearAll();
        recyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyTitle.setText(getResources().getString(R.string.sub_empty));
    }

    /**
     * Group index 0, 1 and 2 maps to the type, area and year labels; any other value, such as the
     * -1 used for the initial selection, gives null.
     */
    private View getSelectedView(int group) {
        if (group == 0) return mTypeSelectedView;
        if (group == 1) return mLocationSelectedView;
        if (group == 2) return mTimeSelectedView;
        return null;
    }

    @Override
    public void onFilterChanged(int group, List<FilterTagItem> selectedTags) {
        View targetView = getSelectedView(group);
        if (targetView != null && targetView.getAlpha() != 1) {
            AnimationUtils2.animateAlpha(targetView, targetView.getAlpha(), 1, 800L, decelerator);
        }
        if (selectedTags != null && selectedTags.size() >= 3) {
            typeTag = selectedTags.get(0);
            areaTag = selectedTags.get(1);
            yearTag = selectedTags.get(2);
            mTypeSelectedView.setText(typeTag.name);
            mLocationSelectedView.setText(areaTag.name);
            mTimeSelectedView.setText(yearTag.name);
            DplusReportHelper.reportChannelPanelFilter(titleText, areaTag.name, typeTag.name, yearTag.name);
            int key = comboKey(typeTag, areaTag, yearTag);
            FilterVideoResp data = resultCache.get(key);
            if (data != null) {
                updateRecycler(false, data.list);
            } else {
                showLoading();
                if (!firstPageRequested.get(key)) {
                    firstPageRequested.put(key, true);
                    presenter.loadVideos(filterType, typeTag, areaTag, yearTag, 0);
                }
            }
        }
    }

    private void showLoading() {
        // Hides both the empty view and the grid so only the loading view is visible.
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onGroupChanged(int levelType) {
        List<View> viewList = new ArrayList<>();
        if (levelType == 1) {
            viewList.add(mTypeSelectedView);
        } else if (levelType == 2) {
            viewList.add(mTypeSelectedView);
            viewList.add(mLocationSelectedView);
        }
        for (View targetView : viewList) {
            if (targetView != null && targetView.getAlpha() != 1) {
                AnimationUtils2.animateAlpha(targetView, targetView.getAlpha(), 1, 800L, decelerator);
            }
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case LOAD_TAGS:
                // Focuses the panel's first group before the initial selection is applied and the
                // first request sent.
                mFilterView.focusItem(0, 1);
                onFilterChanged(-1, msg.getData().getParcelableArrayList("FilterTagItemList"));
                break;

            case LOAD_MORE:
                // Skips the request while a previous load-more is still unanswered.
                if (!loadingMore) {
                    loadMore();
                }
                break;

            case UPDATE_FOCUS:
                updateFocusToChild();
                break;

            default:
                break;
        }
    }

    /**
     * Only continues from a cached combination; with no cached first page there is nothing to
     * extend. The next page index comes from pageCounts, and PaginationUtils decides from it, the
     * cached total and 30 whether another page exists.
     */
    private void loadMore() {
        LogUtils.log(TAG, "loadMore");
        int key = comboKey(typeTag, areaTag, yearTag);
        FilterVideoResp filterVideo = resultCache.get(key);
        if (filterVideo != null) {
            int pageNumber = pageCounts.get(key, 0);
            if (!PaginationUtils.isWithinPageLimit(pageNumber, filterVideo.total, 30)) {
                LogUtils.log(TAG, "筛选 已经加载到最后一页");
            } else {
                LogUtils.log(TAG, "筛选加载更多");
                loadingMore = true;
                presenter.loadVideos(filterType, typeTag, areaTag, yearTag, pageNumber);
            }
        }
    }

    /**
     * Keys are handed out in first-seen order and never reused. Example: 3_1_0 gets 0, then 5_1_0
     * gets 1, and 3_1_0 again returns 0.
     */
    private int comboKey(FilterTagItem type, FilterTagItem area, FilterTagItem year) {
        String combo = type.id + "_" + area.id + "_" + year.id;
        Integer k = comboKeys.get(combo);
        if (k == null) {
            k = comboKeys.size();
            comboKeys.put(combo, k);
        }
        return k;
    }

    /**
     * Same transform as moveFocusFrame but without scroll compensation; does nothing when no grid
     * child has focus.
     */
    private void updateFocusToChild() {
        View focusedChild = recyclerView.getFocusedChild();
        if (focusedChild != null) {
            focusRect.setEmpty();
            focusedChild.getDrawingRect(focusRect);
            recyclerView.offsetDescendantRectToMyCoords(focusedChild, focusRect);

            //焦点框按1.1倍放大后向四周外扩
            int addLeft = (int) (focusRect.width() * 0.10000000000000009 * 0.5);
            int addTop = (int) (focusRect.height() * 0.10000000000000009 * 0.5);
            focusRect.set(focusRect.left - addLeft, focusRect.top - addTop, focusRect.right + addLeft, focusRect.bottom + addTop);
            // Converts from recycler coordinates to the overlay by adding the container's left
            // offset and top margin plus its padding.
            focusRect.offset(containerLeftOffset + mContainer.getPaddingLeft(), containerTopMargin + mContainer.getPaddingTop());
            mFocusView.setFocusRect(focusRect);
        }
    }

    @Override
    public void onItemFocusChange(View itemView, int position, boolean hasFocus) {
        AnimationUtils2.animateScaleOvershoot(itemView, hasFocus, 1.1F);
        if (hasFocus) {
            mFilterView.selectedGroup = -1;
            if (mTimeSelectedView.getAlpha() != 1) {
                AnimationUtils2.animateAlpha(mTimeSelectedView, mTimeSelectedView.getAlpha(), 1, 200L, decelerator);
            }
            collapseFilter();
            moveFocusFrame(itemView, position);
        }
    }

    private void moveFocusFrame(View focusedChild, int position) {
        // A pending UPDATE_FOCUS is dropped so it cannot overwrite the frame set here.
        handler.removeMessages(UPDATE_FOCUS);

        focusRect.setEmpty();
        focusedChild.getDrawingRect(focusRect);
        recyclerView.offsetDescendantRectToMyCoords(focusedChild, focusRect);

        // The frame is moved up by the recycler's pending vertical scroll so it lines up with the
        // item once that scroll is applied.
        int pendingScrollBy = recyclerView.getPendingScrollY();
        int paddingTop = recyclerView.getPaddingTop();
        int span = layoutManager.getSpanCount();
        // Row count rounds up. Example: 14 items in 6 columns gives 2 full rows plus 1, so 3 rows,
        // and the last row starts at position 12.
        int lineCount = adapter.getItemCount() / span;
        if (adapter.getItemCount() % span > 0) lineCount++;
        // Items in the first row subtract the top padding and items in the last row add it; rows
        // in between use the pending scroll as is.
        if (pendingScrollBy != 0 && position < span) pendingScrollBy -= paddingTop;
        if (pendingScrollBy != 0 && position >= (lineCount - 1) * span) pendingScrollBy += paddingTop;

        //焦点框按1.1倍放大后向四周外扩
        int addLeft = (int) (focusRect.width() * 0.10000000000000009 * 0.5);
        int addTop = (int) (focusRect.height() * 0.10000000000000009 * 0.5);
        // The 10% growth on each side is combined here with the pending scroll shift in one set
        // call.
        focusRect.set(focusRect.left - addLeft, focusRect.top - addTop - pendingScrollBy,
                focusRect.right + addLeft, focusRect.bottom + addTop - pendingScrollBy);
        focusRect.offset(containerLeftOffset + mContainer.getPaddingLeft(), containerTopMargin + mContainer.getPaddingTop());
        mFocusView.setFocusRect(focusRect);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Opens the detail screen for the clicked item's search data, passing 18 as the last
        // argument.
        ActionLauncher.openDetail(this, adapter.getItem(position).getSearchItem(), 18);
    }

    @Override
    public boolean onItemLongClick(View itemView, int position) {
        // Long presses are not consumed.
        return false;
    }

    @Override
    public void onFocusChanged(View oldFocus, View newFocus) {
        // Ignores focus being cleared.
        if (newFocus == null) {
            return;
        }
        // Runs once, when filterBaseHeight is still 0; if the panel had not been laid out yet, the
        // height stays 0 and this runs again on the next focus change.
        if (filterBaseHeight == 0) {
            filterBaseHeight = mFilterView.getHeight();
            ViewGroup.MarginLayoutParams loadingParams = (ViewGroup.MarginLayoutParams) mLoadingView.getLayoutParams();
            loadingParams.topMargin = filterBaseHeight + mContainer.getPaddingTop();
            mLoadingView.setLayoutParams(loadingParams);

            ViewGroup.MarginLayoutParams emptyParams = (ViewGroup.MarginLayoutParams) mEmptyView.getLayoutParams();
            emptyParams.topMargin = filterBaseHeight + mContainer.getPaddingTop();
            mEmptyView.setLayoutParams(emptyParams);
        }
        // Only focus landing on a Button expands the panel, and the focus frame is reset first.
        if (newFocus instanceof Button) {
            mFocusView.initView();
            expandFilter();
        }
    }

    private void expandFilter() {
        // Cancels a running collapse and animates the height from its current value to
        // filterBaseHeight over 200 ms, decelerating; panelState and full alpha are restored only
        // when the animation reaches its end.
        if (panelState != 1) {
            if (collapseAnimator != null) {
                collapseAnimator.cancel();
            }
            final int startHeight = mFilterView.getHeight();
            final int endHeight = filterBaseHeight;
            expandAnimator = ValueAnimator.ofInt(startHeight, endHeight).setDuration(200L);
            expandAnimator.setInterpolator(decelerator);
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    // Each frame writes the interpolated height into the layout params and
                    // requests a layout so the grid below moves with the panel.
                    mFilterView.getLayoutParams().height = heightEvaluator.evaluate(fraction, startHeight, endHeight);
                    mFilterView.requestLayout();
                    if (fraction >= 1) { //Animator End
                        panelState = 1;
                        mFilterView.setAlpha(1f);
                    }
                }
            });
            expandAnimator.start();
        }
    }

    private void collapseFilter() {
        if (panelState != -1) {
            if (expandAnimator != null) {
                expandAnimator.cancel();
            }
            // The panel is hidden instantly while its height shrinks to 0 over 200 ms,
            // accelerating.
            mFilterView.setAlpha(0f);
            final int startHeight = mFilterView.getHeight();
            final int endHeight = 0;
            collapseAnimator = ValueAnimator.ofInt(startHeight, endHeight).setDuration(200L);
            collapseAnimator.setInterpolator(accelerator);
            collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    mFilterView.getLayoutParams().height = heightEvaluator.evaluate(fraction, startHeight, endHeight);
                    mFilterView.requestLayout();
                    // At the end the state becomes collapsed and the one-time notification slide
                    // starts.
                    if (fraction >= 1) { //Animator End
                        panelState = -1;
                        startNotificationAnimation();
                    }
                }
            });
            collapseAnimator.start();
        }
    }

    @Override
    public View onInterceptFocusSearch(View focused, View originFocus, int direction) {
        View interceptFocusView = originFocus;
        if (focused != null) {
            switch (direction) {
                case View.FOCUS_LEFT:
                    interceptFocusView = focusLeft(focused, originFocus);
                    break;
                case View.FOCUS_RIGHT:
                    interceptFocusView = focusRight(focused, originFocus);
                    break;
                case View.FOCUS_UP:
                    interceptFocusView = focusUp(focused, originFocus);
                    break;
                case View.FOCUS_DOWN:
                    interceptFocusView = focusDown(focused, originFocus);
                    break;
            }
        } else {
            LogUtils.log(TAG, "focusSearch focused NULL");
        }
        return interceptFocusView;
    }

    private View focusLeft(View focused, View originFocus) {
        // From inside the grid, a left move that would leave the grid keeps focus where it is.
        View interceptFocusView = originFocus;
        if (LayoutUtils.INSTANCE.isChildView(focused, recyclerView)
                && !LayoutUtils.INSTANCE.isChildView(originFocus, recyclerView)) {
            interceptFocusView = focused;
        }
        return interceptFocusView;
    }

    private View focusUp(View focused, View originFocus) {
        // From the first row, UP goes to the selected item of the last tag layout; from deeper
        // rows, an UP target outside the grid keeps focus where it is.
        View interceptFocusView = originFocus;
        if (LayoutUtils.INSTANCE.isChildView(focused, recyclerView)) {
            // Positions below layoutManager.getSpanCount() jump up to the selected item of the tag layout at
            // index childCount - 1.
            if (recyclerView.getChildAdapterPosition(focused) < layoutManager.getSpanCount()) {
                FilterTagLayout tagsLayout = mFilterView.tagLayouts.get(mFilterView.getChildCount() - 1);
                interceptFocusView = tagsLayout.getItemAt(tagsLayout.getSelectedPosition());
            } else if (!LayoutUtils.INSTANCE.isChildView(originFocus, recyclerView)) {
                interceptFocusView = focused;
            }
        }
        return interceptFocusView;
    }

    private View focusRight(View focused, View originFocus) {
        // Same rule as focusLeft: a right move cannot leave the grid.
        View interceptFocusView = originFocus;
        if (LayoutUtils.INSTANCE.isChildView(focused, recyclerView)
                && !LayoutUtils.INSTANCE.isChildView(originFocus, recyclerView)) {
            interceptFocusView = focused;
        }
        return interceptFocusView;
    }

    private View focusDown(View focused, View originFocus) {
        // Inside the grid a DOWN target outside it keeps focus in place. From the last tag layout,
        // DOWN stays put when the grid is hidden (loading or empty) and otherwise goes to grid
        // position 0 if that view is laid out.
        View interceptFocusView = originFocus;
        if (LayoutUtils.INSTANCE.isChildView(focused, recyclerView)) {
            if (!LayoutUtils.INSTANCE.isChildView(originFocus, recyclerView)) {
                interceptFocusView = focused;
            }
        } else if (LayoutUtils.INSTANCE.isChildView(focused, mFilterView.tagLayouts.get(mFilterView.getChildCount() - 1))) {
            if (recyclerView.getVisibility() == View.GONE) {
                interceptFocusView = focused;
            } else {
                View tempFocus = layoutManager.findViewByPosition(0);
                if (tempFocus != null) {
                    interceptFocusView = tempFocus;
                }
            }
        }
        return interceptFocusView;
    }

    @Override
    public void onBackPressed() {
        // When the panel is expanded Back closes the screen. When collapsed, it scrolls the grid
        // to the top and, 100 ms later, focuses item 0 of the third group, which expands the panel
        // through onFocusChanged.
        if (panelState == 1) {
            super.onBackPressed();
        } else if (panelState == -1) {
            recyclerView.scrollToPosition(0);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    panelState = -1;
                    mFilterView.focusItem(2, 0);
                }
            }, 100);
        }
    }
}
