/*
 * Runs a TV category browser: a left navigation with top-level categories and a child list
 * (search, filter, then subcategories) drives a content area that shows either a 5-column video
 * grid or a recommend panel. initData wires the views and starts a presenter, whose sub list
 * reaches showSubList to build the navigation. Choosing a child records currentTabId, shows
 * loading and posts a delayed message that serves the content from a cache or asks the presenter.
 * Replies enter through showClassify and showRecommend, which cache by tab id but draw only for
 * the current tab. Key and focus hooks move focus between navigation and content, slide the
 * content and place a shared focus frame over the focused item.
 */
package com.lordara.video.search.business.subclass;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lordara.video.search.business.slot.view.SlotView;
import com.lordara.video.search.data.SubClassifyResp;
import com.lordara.video.search.data.SubListItem;
import com.lordara.video.search.data.SubListResp;
import com.lordara.video.search.data.SubRecommendResp;
import com.lordara.video.search.data.bean.MultiSrcVideo;
import com.lordara.video.search.data.bean.SubItem;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.SpanUtil;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.ItemListScrollView;
import com.lordara.video.search.view.SubExpandableNavigation;
import com.lordara.video.search.view.focus.DrawableFocusView;
import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.tvlayout.TvRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubclassActivity extends BaseActivity implements BaseTvFrameLayout.TvFocusCallback,
        BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemFocusListener, SubclassContract.View2, SubExpandableNavigation.FocusMoveListener {
    @Bind(R.id.parent)
    BaseTvFrameLayout mParentView;
    @Bind(R.id.content)
    TvRelativeLayout mContentView;
    @Bind(R.id.navigation)
    SubExpandableNavigation mNavigationView;

    @Bind(R.id.container)
    TvFrameLayout mContainer;
    @Bind(R.id.recommend)
    ScreenLayout mRecommendContainer;
    @Bind(R.id.empty)
    View mEmptyView;
    @Bind(R.id.empty2_title)
    TextView mEmptyTitle;
    @Bind(R.id.loading)
    View mLoadingView;
    @Bind(R.id.title)
    TextView mTitleView;

    @Bind(R.id.focus_view)
    DrawableFocusView mFocusView;

    /**
     * Grid created in code and added to mContainer; it stays hidden until a classify list arrives.
     */
    private FocusRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private SubclassAdapter recyclerAdapter;
    private SubclassContract.Presenter presenter;

    /**
     * Scaled from 530 design units; with the child list width it gives contentOffsetX.
     */
    private int recyclerWidth;
    /**
     * Scaled from 260 design units; mContentView sits at translationX -navWidth when the child
     * list is shown and at 0 when it is hidden.
     */
    private int navWidth;
    /**
     * Horizontal shift added to rectangles measured in grid or recommend-panel coordinates so they
     * land in mFocusView's coordinates.
     */
    private int contentOffsetX;
    private int containerTopMargin;
    /**
     * Last focused item in the grid or recommend panel; moving right out of the child list returns
     * here if it is still inside the visible panel, and each new selection clears it.
     */
    private View focusedView;
    /**
     * Reused by both focus-rect methods instead of allocating a new Rect on each focus change.
     */
    private Rect focusRect = new Rect();

    /**
     * Classify and recommend replies cached by tab id; load-more replies are appended into the
     * cached classify object rather than stored separately.
     */
    private SparseArray<SubClassifyResp> classifyResults = new SparseArray<SubClassifyResp>();
    private SparseArray<SubRecommendResp> recommendResults = new SparseArray<SubRecommendResp>();

    /**
     * Id of the subcategory whose content should be drawn; replies for any other id are cached but
     * not shown. It holds the search sentinel when no subcategory could be selected.
     */
    private int currentTabId = 0;
    private int currentType = 0;
    private String currentTabTitle = "";
    private String currentItemName = "";

    private int initialPosition = -1;//第一次进入时要选中的子分类id
    private int typeId;//第一次进入时要选中的父分类类型
    private int savedFatherPosition = -1;//记录父分类
    private int savedChildPosition = -1;//记录父分类下的子分类

    /**
     * Set when a load-more request goes out and cleared by every classify reply, so only one
     * load-more is in flight at a time.
     */
    private boolean isLoadingMore = false;
    /**
     * Uptime of the last up or down key that was let through, for the 200 ms throttle in
     * dispatchKeyEvent.
     */
    private long lastKeyTime = 0l;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subclass;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        restoreState(savedInstanceState);
        mParentView.setOnGlobalChangeCallBack(this);
        // setupNavigation must come before setupRecyclerView, because contentOffsetX reads the
        // child container width after setWidths has run.
        setupNavigation();
        setupRecyclerView();
        // Started last so every view the presenter's replies touch already exists; the presenter
        // itself is stored only when onResult hands it back.
        new SubclassPresenter(this).onStart();
    }

    @Override
    protected Map<String, Object> getPageParams() {
        // The value is the empty string until showSubList or a father selection sets
        // currentTabTitle.
        Map<String, Object> params = new HashMap<>();
        params.put("一级分类", currentTabTitle);
        return params;
    }

    /**
     * A fresh launch (no saved bundle and no abnormal-shutdown flag) clears the stored father and
     * child positions so selection follows the intent extras; otherwise the stored positions are
     * loaded and take precedence, since isFatherSelected and showSubList check them first. The
     * intent extras are read in both cases, with TypeId defaulting to 0.
     */
    private void restoreState(Bundle savedInstanceState) {
        //读取此页面的sp参数
        boolean isAbnormalShutdown = SpHelper.getInstance().getBoolean("IsAbnormalShutdown");
        Intent intent = getIntent();
        if ((savedInstanceState == null) && !isAbnormalShutdown) {// 第一次进入，清除保存的位置
            SpHelper.getInstance().remove("SavedInstanceFatherPosition");
            SpHelper.getInstance().remove("SavedInstanceChildPosition");
        } else {// 非第一次进入所以直接赋值
            savedFatherPosition = SpHelper.getInstance().getInt("SavedInstanceFatherPosition", -1);
            savedChildPosition = SpHelper.getInstance().getInt("SavedInstanceChildPosition", -1);
            LogUtils.log(TAGS, "mSavedInstanceFatherPosition: " + savedFatherPosition);
            LogUtils.log(TAGS, "mSavedInstanceChildPosition: " + savedChildPosition);
        }
        initialPosition = intent.getIntExtra("position", -1);
        typeId = intent.getIntExtra("TypeId", 0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //导航栏没有焦点时，过滤过快的上下按键
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is filtered, so key-up events always pass. lastKeyTime moves only
            // when a press is let through: presses at 0, 150 and 250 ms let the first and third
            // through and consume the second.
            if (!mNavigationView.hasFocus() && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
                long checkBetweenTime = 200L;//时间过滤值
                if (SystemClock.uptimeMillis() - lastKeyTime < checkBetweenTime) {
                    return true;
                }
                lastKeyTime = SystemClock.uptimeMillis();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void setupNavigation() {
        navWidth = LayoutUtils.INSTANCE.getRealWidth(260);
        recyclerWidth = LayoutUtils.INSTANCE.getRealWidth(530);
        // Widths are passed in design units here while navWidth and recyclerWidth are already
        // scaled.
        mNavigationView.setWidths(260, 270);
        mNavigationView.setFatherViewBg(R.color.sub_nav_father);
        mNavigationView.setChildViewBg(R.color.transparent);

        // Starts with the child list shown, the same position slideNavOut animates to.
        mContentView.setTranslationX(-navWidth);
        mNavigationView.setTranslationChangeListener(this);
        // Only the two sentinel ids set on the search and filter items' tags are handled;
        // subcategory clicks fall through, and content switching happens in onItemSelected.
        mNavigationView.setItemListeners(null, new ItemListScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                SubItem subItem = (SubItem) itemView.getTag();
                if (subItem.id == Integer.MAX_VALUE) {//筛选
                    Intent intent = new Intent(SubclassActivity.this, FilterActivity.class);
                    intent.putExtra("type", currentType);
                    startActivity(intent);
                    DplusReportHelper.reportChannelFilterClick(currentTabTitle);
                } else if (subItem.id == Integer.MAX_VALUE - 1) {//搜索
                    startActivity(new Intent(SubclassActivity.this, SearchActivity.class));
                    DplusReportHelper.reportChannelSearchClick(currentTabTitle);
                }
            }
        });
    }

    private void setupRecyclerView() {
        // Five columns; updateFocusRect reads the span count back from this manager, so it follows
        // any change here.
        gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView = new FocusRecyclerView(this, gridLayoutManager, 0);
        recyclerView.setMargins(0, LayoutUtils.INSTANCE.getRealHeight(18));
        recyclerAdapter = new SubclassAdapter(this, 270, 415, 0f);
        gridLayoutManager.setFocusOnScroll(false);
        recyclerView.setChildDrawingOrderCallback(null);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVisibility(View.GONE);
        FrameLayout.LayoutParams recyclerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mContainer.addView(recyclerView, recyclerParams);

        // Computed only after setWidths in setupNavigation, when childContainerWidth has its
        // value.
        contentOffsetX = recyclerWidth + mNavigationView.childContainerWidth;
        // Assumes mContainer's layout params are margin params; the top margin is added to every
        // focus rectangle from the grid.
        containerTopMargin = ((ViewGroup.MarginLayoutParams) mContainer.getLayoutParams()).topMargin;

        recyclerAdapter.setOnItemClickListener(this);
        recyclerAdapter.setOnItemFocusListener(this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滚动到底部时加载更多
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int childCount = layoutManager.getChildCount();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();
                    // Fires when the grid comes to rest with its last item visible. With 23 items
                    // and last visible index 22, 22 >= 22 loads more. childCount > 0 keeps an
                    // empty grid, where the last visible index -1 would meet itemCount - 1 = -1,
                    // from triggering.
                    if (childCount > 0 && lastVisibleItemPosition >= itemCount - 1) {
                        // The tab id is taken from the child nav item at the current child
                        // position, not from currentTabId.
                        View item = mNavigationView.getItemView(mNavigationView.getChildPosition(), false);
                        if (item != null) {
                            SubItem subItem = (SubItem) item.getTag();
                            Message message = Message.obtain();
                            message.what = MESSAGE_WHAT_LOAD_MORE;
                            message.arg1 = subItem.id;
                            // Replacing any pending message merges repeated idle events into one
                            // request 100 ms later.
                            handler.removeMessages(MESSAGE_WHAT_LOAD_MORE);
                            handler.sendMessageDelayed(message, 100);
                        }
                    }
                }
            }
        });
    }

    private void showLoading() {
        recyclerView.setVisibility(View.GONE);
        // Both panels are reset to their top so the next content starts from the first row.
        recyclerView.smoothScrollToPosition(0);
        mRecommendContainer.setVisibility(View.GONE);
        mRecommendContainer.scrollTo(0, 0);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Does not hide mLoadingView; the reply handlers hide it for the current tab before calling
     * this.
     */
    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        mRecommendContainer.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyTitle.setText(getResources().getString(R.string.sub_empty));
    }

    @Override
    public void showSubList(SubListResp subListResp) {
        LogUtils.log(TAGS, "updateNav: " + subListResp);
        if (subListResp != null && subListResp.list != null) {
            List<View> fatherList = new ArrayList<>();
            List<View> childList = new ArrayList<>();
            // Indices stay 0 when nothing matches, which agrees with the fallback to the first
            // father below.
            int selectedFatherIndex = 0;
            int selectedChildIndex = 0;
            // Search and filter always take child indices 0 and 1, so subcategory i sits at index
            // i + 2.
            childList.add(createSearchNavItem());
            childList.add(createFilterNavItem());
            SubListItem selectedSubListItem = null;

            for (int i = 0; i < subListResp.list.size(); i++) {//循环导航栏父分类
                SubListItem subListItem = subListResp.list.get(i);//得到父导航栏item
                View fatherView = createFatherButton(subListItem, i);//填充父导航栏button
                fatherList.add(fatherView);//父分类(导航栏)button加入fatherList
                // If several fathers match, the last one wins.
                boolean isCurrent = isFatherSelected(i, subListItem.typeid);//匹配需要选中的父分类
                if (isCurrent) {//如果是需要选中的分类item，保存下当前分类以便初始化设置子分类，父分类选中，聚焦
                    selectedFatherIndex = i;//保存当前需要展示的父分类index
                    selectedSubListItem = subListItem;//得其中的子分类需要从哪个开始
                }
            }
            if (selectedSubListItem == null && subListResp.list.size() > 0) {
                selectedSubListItem = subListResp.list.get(0);//没有具体分类的时候，默认把第一个分类当作选中项目
            }
            SubItem selectedChildSubItem = null;//通过要展示的父分类，得到相应子分类的栏目
            if (selectedSubListItem != null) {
                currentType = selectedSubListItem.type;
                currentTabTitle = selectedSubListItem.title;
                for (int i = 0; i < selectedSubListItem.items.size(); i++) {//循环子分类
                    SubItem item = selectedSubListItem.items.get(i);//得到其中一个子分类
                    // initialPosition is compared with the subcategory id, not its index; with
                    // several matches the last one wins.
                    if (item.id == initialPosition) {//第一次进入时要选中的子分类
                        selectedChildIndex = i;
                    }
                    View childView = createChildButton(item, i);
                    childList.add(childView);
                }
                if (selectedSubListItem.items.size() > 0) {//当前有子分类
                    // A stored index is already a child-list index. For example, 4 selects
                    // items[2]. A stored 1 (filter) maps to -1, so no subcategory is chosen and
                    // focus falls back to search below.
                    if (savedChildPosition > 0) {//有记录的子导航栏位置(0为搜索，1为筛选)
                        selectedChildIndex = savedChildPosition;//如果有记录就直接赋值
                        int selectedChildRealIndex = selectedChildIndex - 2;//因为一开始子导航栏有两个(搜索和筛选)需要去除
                        if (selectedChildRealIndex >= 0 && selectedChildRealIndex < selectedSubListItem.items.size()) {
                            selectedChildSubItem = selectedSubListItem.items.get(selectedChildRealIndex);//得到选中的子分类的导航条
                        }
                    } else {
                        // Without a stored index, the matched or default item index is shifted
                        // past the two leading entries: items[3] becomes child index 5.
                        selectedChildSubItem = selectedSubListItem.items.get(selectedChildIndex);
                        selectedChildIndex += 2;//因为一开始子导航栏有两个(搜索和筛选)，所以这里要加2
                    }
                }
            }
            // Written back so onPause persists exactly what was selected here.
            savedFatherPosition = selectedFatherIndex;
            savedChildPosition = selectedChildIndex;
            mNavigationView.setFatherItems(fatherList, selectedFatherIndex);
            mNavigationView.setChildItems(childList, selectedChildIndex);
            mNavigationView.childNav.setScrollLimit(LayoutUtils.INSTANCE.getRealHeight(120));//设置点击子分类滚动停留在选中菜单顶部位置的高
            if (selectedChildSubItem != null) {
                currentTabId = selectedChildSubItem.id;
                View item = childList.get(selectedChildIndex);
                item.requestFocus();
                // Starts the MESSAGE_WHAT_NAV poll that moves focus into the content once a panel
                // has a first item.
                handler.sendEmptyMessage(MESSAGE_WHAT_NAV);
            } else {
                View item = childList.get(0);
                // Also reached when the father has no subcategories; the search sentinel stays
                // current so no content reply matches it.
                currentTabId = Integer.MAX_VALUE - 1;
                item.requestFocus();
            }
        }
    }

    /**
     * 用于判断父分类是否为需要选中的分类
     */
    private boolean isFatherSelected(int position, int subTypeId) {
        // A stored position is compared by index; on a first visit the category's typeid is
        // compared with the intent's TypeId.
        if (savedFatherPosition >= 0) {//已经选中过
            return position == savedFatherPosition;
        } else {//第一次进来
            return subTypeId == typeId;
        }
    }

    private View createFatherButton(SubListItem item, int position) {
        Button button = new Button(this);
        button.setText(item.title);
        button.setTextColor(getResources().getColorStateList(R.color.color_default_btn));
        button.setBackgroundResource(R.drawable.bg_default_nav_btn);
        // Sizes here are raw pixels, unlike the scaled top margin on the search item.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
        // The SubListItem tag is what onItemSelected reads when a father is selected.
        button.setTag(item);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 120);
        // The first button is pushed down 150 px; the rest overlap their predecessor by 15 px.
        params.topMargin = position == 0 ? 150 : -15;
        button.setLayoutParams(params);
        return button;
    }

    private View createSearchNavItem() {
        SubItem subItem = new SubItem();
        // This sentinel id is checked in the child click handler, in onItemSelected and as the
        // fallback currentTabId in showSubList.
        subItem.id = Integer.MAX_VALUE - 1;
        subItem.name = "搜索";
        subItem.isRecommend = false;

        View itemView = LayoutInflater.from(SubclassActivity.this).inflate(R.layout.item_sub_nav, null);
        itemView.setFocusable(true);
        itemView.setClickable(true);
        itemView.setFocusableInTouchMode(true);
        itemView.setBackgroundResource(R.drawable.bg_default_nav_btn);
        // The tag lets the child click handler and onItemSelected recognise this item by its id.
        itemView.setTag(subItem);

        ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.bg_sub_nav_search);

        TextView titleView = (TextView) itemView.findViewById(R.id.title);
        titleView.setText(subItem.name);
        titleView.setTextColor(getResources().getColorStateList(R.color.color_default_btn));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
        params.topMargin = LayoutUtils.INSTANCE.getRealHeight(81);
        itemView.setLayoutParams(params);
        return itemView;
    }

    private View createFilterNavItem() {
        SubItem subItem = new SubItem();
        // Sentinel id for filter; the child click handler opens FilterActivity for it with
        // currentType.
        subItem.id = Integer.MAX_VALUE;
        subItem.name = "筛选";
        subItem.isRecommend = false;

        View itemView = LayoutInflater.from(SubclassActivity.this).inflate(R.layout.item_sub_nav, null);
        itemView.setFocusable(true);
        itemView.setClickable(true);
        itemView.setFocusableInTouchMode(true);
        itemView.setBackgroundResource(R.drawable.bg_default_nav_btn);
        itemView.setTag(subItem);

        ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.bg_sub_nav_filter);

        TextView titleView = (TextView) itemView.findViewById(R.id.title);
        titleView.setText(subItem.name);
        titleView.setTextColor(getResources().getColorStateList(R.color.color_default_btn));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
        // Overlaps the search item above by 15 px, like every later child entry.
        params.topMargin = -15;
        itemView.setLayoutParams(params);
        return itemView;
    }

    private View createChildButton(SubItem item, int position) {
        Button button = new Button(this);
        button.setText(item.name);
        button.setTextColor(getResources().getColorStateList(R.color.color_default_btn));
        button.setBackgroundResource(R.drawable.bg_default_nav_btn);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
        // The SubItem tag supplies the id and name used by onItemSelected, onItemClick and the
        // load-more trigger.
        button.setTag(item);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 120);
        // The first subcategory gets no negative margin because it follows the filter item.
        params.topMargin = position == 0 ? 0 : -15;
        button.setLayoutParams(params);
        return button;
    }

    @Override
    public void showClassify(int tabId, SubClassifyResp subClassifyResp) {
        if (currentTabId == tabId) {
            mLoadingView.setVisibility(View.GONE);
        }
        // Cleared for every reply, whichever tab it belongs to, so a new load-more can follow.
        isLoadingMore = false;
        SubClassifyResp tabClassifyResp = classifyResults.get(tabId);
        if (tabClassifyResp != null) {//有缓存，写load more逻辑
            LogUtils.log(TAGS, "isLoadMore tabId:" + tabId + " mLayout:" + subClassifyResp);
            if (subClassifyResp != null) {
                // The offset advances even when the page brings no items, while the list and total
                // change only when it does.
                tabClassifyResp.offset = subClassifyResp.offset;
                if (subClassifyResp.list != null && subClassifyResp.list.size() > 0) {
                    LogUtils.log(TAGS, "isLoadMore size:" + subClassifyResp.list.size());
                    tabClassifyResp.list.addAll(subClassifyResp.list);
                    tabClassifyResp.total = subClassifyResp.total;
                    if (currentTabId == tabId) {
                        updateVideoList(true, subClassifyResp.list);
                    }
                }
            }
        } else {//没有缓存
            LogUtils.log(TAGS, "updateTabData tabId:" + tabId + " mLayout:" + subClassifyResp);
            // Empty or null first pages are not cached, so selecting the tab again asks the
            // presenter again.
            if (subClassifyResp != null && subClassifyResp.list != null && subClassifyResp.list.size() > 0) {//有数据，展示数据，存入临时变量
                classifyResults.put(tabId, subClassifyResp);
                if (currentTabId == tabId) {
                    updateVideoList(false, subClassifyResp.list);
                }
            } else {//没有数据直接显示空布局
                if (currentTabId == tabId) {
                    showEmpty();
                }
            }
        }
    }

    private void updateVideoList(boolean isLoadMore, List<MultiSrcVideo> multiSrcVideoList) {
        LogUtils.log(TAGS, "updateRecycler: " + isLoadMore + " multiSrcVideoList: " + multiSrcVideoList.size());
        // Appending schedules a focus-frame refresh 250 ms later, replacing any pending one;
        // replacing the list leaves the frame as it is.
        if (isLoadMore) {
            recyclerAdapter.appendAll(multiSrcVideoList);
            handler.removeMessages(MESSAGE_WHAT_RECYCLER);
            handler.sendEmptyMessageDelayed(MESSAGE_WHAT_RECYCLER, 250);
        } else {
            recyclerAdapter.replaceAll(multiSrcVideoList);
        }
        recyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showRecommend(int tabId, SubRecommendResp subRecommendResp) {
        if (currentTabId == tabId) {
            mLoadingView.setVisibility(View.GONE);
        }
        LogUtils.log(TAGS, "updateSubRecommendData tabId:" + tabId + " mLayout:" + subRecommendResp);
        // Only non-empty recommend replies are cached; there is no load-more path for recommend
        // tabs.
        if (subRecommendResp != null && subRecommendResp.list != null && subRecommendResp.list.size() > 0) {
            recommendResults.put(tabId, subRecommendResp);
            if (currentTabId == tabId) {
                showRecommend(subRecommendResp);
            }
        } else {
            if (currentTabId == tabId) {
                showEmpty();
            }
        }
    }

    private void showRecommend(SubRecommendResp subRecommendResp) {
        LogUtils.log(TAGS, "updateRecommend subRecommendResp: " + subRecommendResp);
        // The grid is not hidden here because showLoading hid it before the request.
        mRecommendContainer.setData(subRecommendResp.list);
        mRecommendContainer.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

    }

    @Override
    public void onResult(SubclassContract.Presenter presenter) {
        // Until this runs, presenter is null; the load, play and onStop calls below rely on it
        // having been set.
        this.presenter = presenter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        //退出sub页，记录选中频道的根分类和子分类
        SpHelper.getInstance().putInt("SavedInstanceFatherPosition", savedFatherPosition);
        SpHelper.getInstance().putInt("SavedInstanceChildPosition", savedChildPosition);
        SpHelper.getInstance().remove("IsAbnormalShutdown");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            // Skipped when no presenter was ever delivered through onResult.
            presenter.onStop();
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        //当前选择子分类
        View childView = mNavigationView.childNav.getItemView(mNavigationView.getChildPosition());
        if (childView != null) {
            SubItem subItem = (SubItem) childView.getTag();
            if (subItem != null) {
                MultiSrcVideo multiSrcVideo = (MultiSrcVideo) recyclerAdapter.getItem(position);
                // The play call runs even when the adapter returns no item for the position; only
                // the report is skipped then.
                presenter.playSubclass(this, subItem.id, subItem.name, multiSrcVideo);
                if (multiSrcVideo != null) {
                    DplusReportHelper.reportChannelSlotClick(currentTabTitle, subItem.name, multiSrcVideo.getId(), multiSrcVideo.getName());
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onItemFocusChange(View itemView, int position, boolean hasFocus) {
        // The 1.10 scale matches the 10% enlargement used when sizing the focus frame.
        AnimationUtils2.animateScaleOvershoot(itemView, hasFocus, 1.10f);
        if (hasFocus) {
            // Focus already reached the grid, so the pending poll that would move it there is
            // cancelled.
            handler.removeMessages(MESSAGE_WHAT_NAV);
            focusedView = itemView;
            updateFocusRect(itemView, position);
        }
    }

    private void updateFocusRect(View itemView, int position) {
        handler.removeMessages(MESSAGE_WHAT_RECYCLER);
        handler.removeMessages(MESSAGE_WHAT_NAV);
        focusRect.setEmpty();
        itemView.getDrawingRect(focusRect);
        recyclerView.offsetDescendantRectToMyCoords(itemView, focusRect);
        // The pending scroll is subtracted so the frame is drawn where the item will be once the
        // scroll completes.
        int offset = recyclerView.getPendingScrollY();
        int paddingTop = recyclerView.getPaddingTop();
        int spanCount = gridLayoutManager.getSpanCount();
        // Zero-based index of the last row. With 12 items and 5 columns: 12/5 = 2, plus 1 for the
        // partial row, minus 1 gives 2, so the last row starts at position 10. With 10 items it
        // gives 1.
        int totalRow = recyclerAdapter.getItemCount() / spanCount
                + ((recyclerAdapter.getItemCount() < spanCount) ||
                (recyclerAdapter.getItemCount() % spanCount == 0) ? 0 : 1) - 1;
        // Only while a scroll is pending, first-row items move the frame down by the top padding
        // and last-row items move it up by the same amount.
        if (offset != 0 && position < spanCount) {
            offset -= paddingTop;
        }
        if (offset != 0 && position >= totalRow * spanCount) {
            offset += paddingTop;
        }
        //焦点框随item放大1.1倍
        int horizontalOffset = (int) (focusRect.width() * (1.1 - 1) * 0.5);
        int verticalOffset = (int) (focusRect.height() * (1.1 - 1) * 0.5);
        focusRect.set(focusRect.left - horizontalOffset, focusRect.top - verticalOffset - offset,
                focusRect.right + horizontalOffset, focusRect.bottom + verticalOffset - offset);
        // Moves from grid coordinates to the focus view's coordinates: horizontally past the
        // navigation area and container padding, vertically by the container's top margin and
        // padding.
        focusRect.offset(contentOffsetX + mContainer.getPaddingLeft(), containerTopMargin + mContainer.getPaddingTop());
        mFocusView.setFocusRect(focusRect);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_WHAT_RECYCLER:
                updateChildFocusRect();
                break;
            case MESSAGE_WHAT_LOAD_MORE:
                LogUtils.log(TAGS, "isLoadingMore = " + isLoadingMore);
                // A trigger that arrives while a load is running is dropped, not retried; the next
                // idle scroll at the bottom posts a new one.
                if (!isLoadingMore) {
                    loadMore(msg.arg1);
                }
                break;
            case MESSAGE_WHAT_NAV:
                // The poll stops once the child list holds focus, so it never takes focus away
                // from the navigation.
                if (mNavigationView.childFocused) {
                    break;
                }
                View itemView = null;
                if (recyclerView.getVisibility() == View.VISIBLE) {//集合面板可见
                    itemView = recyclerView.getLayoutManager().findViewByPosition(0);
                    if (itemView != null) {
                        // Focus is moved only if nothing inside the visible panel already has it.
                        if (recyclerView.findFocus() == null) {
                            itemView.requestFocus();
                        }
                        break;
                    }
                } else if (mRecommendContainer.getVisibility() == View.VISIBLE) {//推荐面板可见
                    itemView = mRecommendContainer.topLeftView;
                    if (itemView != null) {
                        if (mRecommendContainer.findFocus() == null) {
                            itemView.requestFocus();
                        }
                        break;
                    }
                }
                // Keeps re-posting every 100 ms while neither panel has a first item, for example
                // during loading; onItemFocusChange and updateFocusRect cancel it.
                handler.sendEmptyMessageDelayed(MESSAGE_WHAT_NAV, 100);
                break;
            case MESSAGE_WHAT_ITEM:
                Bundle bundle = msg.getData();
                // The SubItem travels in the message bundle because the selection is carried out
                // 250 ms after onItemSelected posted it.
                SubItem subItem = bundle.getParcelable("SubItem");
                if (subItem != null) {
                    onItemSelected(subItem);
                }
                break;
        }
    }

    @Override
    public void onFocusChanged(View oldFocus, View newFocus) {
        if (newFocus != null) {
            if (newFocus instanceof SlotView) {
                if (mRecommendContainer.getVisibility() == View.VISIBLE) {
                    focusedView = newFocus;
                    // The recommend panel supplies the rectangle, enlarged by the slot's own scale
                    // minus one; only the horizontal navigation offset is added here.
                    Rect rect = mRecommendContainer.getFocusRect(newFocus, ((SlotView) newFocus).enlargeScale - 1);
                    rect.offset(contentOffsetX, 0);
                    mFocusView.setFocusRect(rect);
                }
            } else if (LayoutUtils.INSTANCE.isChildView(newFocus, mNavigationView.fatherNav)) {
                mFocusView.initView();
                // The translation checks start a slide only when the content is not already at the
                // target.
                if (mContentView.getTranslationX() != 0) {
                    slideNavIn();
                }
            } else if (LayoutUtils.INSTANCE.isChildView(newFocus, mNavigationView.childNav)) {
                mFocusView.initView();
                if (mContentView.getTranslationX() != -navWidth) {
                    slideNavOut();
                }
            }
        }
    }

    @Override
    public View onInterceptFocusSearch(View focused, View nextFocus, int direction) {
        if (focused != null) {
            switch (direction) {
                case View.FOCUS_LEFT:
                    nextFocus = resolveLeftFocus(focused, nextFocus);
                    break;
                case View.FOCUS_UP:
                    // && binds tighter than ||, so each panel is checked on its own: up or down is
                    // blocked only when it would leave the grid or the recommend panel.
                    if (LayoutUtils.INSTANCE.isChildView(focused, recyclerView) && !LayoutUtils.INSTANCE.isChildView(nextFocus, recyclerView)
                            || LayoutUtils.INSTANCE.isChildView(focused, mRecommendContainer) && !LayoutUtils.INSTANCE.isChildView(nextFocus, mRecommendContainer)) {
                        nextFocus = focused;//上下无聚焦不变
                    }
                    break;
                case View.FOCUS_RIGHT:
                    nextFocus = resolveRightFocus(focused, nextFocus);
                    break;
                case View.FOCUS_DOWN:
                    if (LayoutUtils.INSTANCE.isChildView(focused, recyclerView) && !LayoutUtils.INSTANCE.isChildView(nextFocus, recyclerView)
                            || LayoutUtils.INSTANCE.isChildView(focused, mRecommendContainer) && !LayoutUtils.INSTANCE.isChildView(nextFocus, mRecommendContainer)) {
                        nextFocus = focused;//上下无聚焦不变
                    }
                    break;
            }
        } else {
            LogUtils.log(TAGS, "focusSearch focused NULL");
        }
        return nextFocus;
    }

    private View resolveLeftFocus(View focused, View nextFocus) {
        // Counts as leaving left only when focus starts in a content panel and the candidate lies
        // outside that panel.
        boolean isFocus2Left = LayoutUtils.INSTANCE.isChildView(focused, recyclerView) && !LayoutUtils.INSTANCE.isChildView(nextFocus, recyclerView);
        if (!isFocus2Left) {
            if (LayoutUtils.INSTANCE.isChildView(focused, mRecommendContainer) && !LayoutUtils.INSTANCE.isChildView(nextFocus, mRecommendContainer)) {
                isFocus2Left = true;
            }
        }
        if (isFocus2Left) {
            slideNavOut();
            int childPos = mNavigationView.getChildPosition();
            int childNavPos = childPos;
            // Search and filter are skipped because leaving content should land on a subcategory;
            // index 2 is the first one.
            if (childPos == 0 || childPos == 1) {//选中的是搜索或筛选时，焦点回到第一个子分类
                childNavPos = 2;
            }
            nextFocus = mNavigationView.getItemView(childNavPos, false);
        }
        return nextFocus;
    }

    private View resolveRightFocus(View focused, View nextFocus) {
        // Applies only when focus leaves the child list for something outside the whole
        // navigation.
        boolean isFocus2Right = LayoutUtils.INSTANCE.isChildView(focused, mNavigationView.childNav)
                && !LayoutUtils.INSTANCE.isChildView(nextFocus, mNavigationView);
        if (isFocus2Right) {
            DplusReportHelper.reportChannelTabFocus(currentTabTitle, currentItemName);
            if (recyclerView.getVisibility() == View.VISIBLE) {
                if (focusedView != null && LayoutUtils.INSTANCE.isChildView(focusedView, recyclerView)) {
                    nextFocus = focusedView;
                } else {
                    // findViewByPosition can return null if position 0 is not laid out, and that
                    // null is then returned as the next focus.
                    nextFocus = recyclerView.getLayoutManager().findViewByPosition(0);
                }
            } else if (mRecommendContainer.getVisibility() == View.VISIBLE) {
                if (focusedView != null && LayoutUtils.INSTANCE.isChildView(focusedView, mRecommendContainer)) {
                    nextFocus = focusedView;
                } else {
                    nextFocus = mRecommendContainer.topLeftView;
                }
            }
        }
        return nextFocus;
    }

    private void slideNavOut() {
        mNavigationView.setChildVisibility(View.VISIBLE);
        // Animates from the current translation, so a slide that was cut off continues from where
        // it stopped.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "translationX", mContentView.getTranslationX(), -navWidth);
        animator.setDuration(250);
        animator.start();
    }

    private void slideNavIn() {
        mNavigationView.setChildVisibility(View.INVISIBLE);
        // Moves the content back to 0 and hides the child list, which leaves the father list
        // exposed.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "translationX", mContentView.getTranslationX(), 0);
        animator.setDuration(250);
        animator.start();
    }

    @Override
    public void onItemSelected(boolean isFather, View itemView, int position) {
        SubItem subItem = null;
        if (isFather) {// 一级分类点击
            // savedChildPosition is not reset when the father changes.
            savedFatherPosition = position;
            SubListItem subListItem = (SubListItem) itemView.getTag();
            if (subListItem == null) {
                return;
            }
            currentTabTitle = subListItem.title;
            currentType = subListItem.type;
            if (subListItem.items.size() > 0) {
                List<View> childList = new ArrayList<View>();
                childList.add(createSearchNavItem());
                childList.add(createFilterNavItem());
                for (int i = 0; i < subListItem.items.size(); i++) {
                    SubItem item = subListItem.items.get(i);
                    View childView = createChildButton(item, i);
                    childList.add(childView);
                }
                // Index 2 is the first subcategory, after the search and filter items; it is
                // marked selected without taking focus.
                mNavigationView.setChildItems(childList, 2);
                subItem = subListItem.items.get(0);
                View focusedItem = childList.get(2);//该子导航栏项目为选中项目
                focusedItem.setSelected(true);
            } else {
                // No load follows, and currentTabId keeps its earlier value.
                showEmpty();
            }

        } else { // 二级分类点击
            // Stored before the sentinel check, so selecting search or filter is also persisted as
            // index 0 or 1.
            savedChildPosition = position;
            subItem = (SubItem) itemView.getTag();
            if (subItem.id == Integer.MAX_VALUE || subItem.id == Integer.MAX_VALUE - 1) {//点击是搜索或者筛选
                return;
            }
        }
        if (subItem != null) {
            SpannableString titlePrefix = new SpannableString(currentTabTitle + " " + subItem.name);
            // Styling starts at the title's length, so the space and subcategory name are drawn
            // smaller and in grey at alpha 255*8/10 = 204, while the category title keeps the
            // view's own style.
            SpanUtil.setAbsoluteSize(titlePrefix, LayoutUtils.INSTANCE.getRealSize(36), currentTabTitle.length(), titlePrefix.length());
            SpanUtil.setColor(titlePrefix, Color.argb(255 * 8 / 10, 144, 147, 151), currentTabTitle.length(), titlePrefix.length());
            mTitleView.setText(titlePrefix);

            currentTabId = subItem.id;
            currentItemName = subItem.name;
            // Cleared so moving right out of the navigation lands on the first item of the new
            // content.
            focusedView = null;
            showLoading();
            Bundle bundle = new Bundle();
            bundle.putParcelable("SubItem", subItem);
            Message message = Message.obtain();
            message.what = MESSAGE_WHAT_ITEM;
            message.setData(bundle);
            handler.removeMessages(MESSAGE_WHAT_ITEM);
            // Replacing any pending message means quick moves through several children load only
            // the last one held for 250 ms.
            handler.sendMessageDelayed(message, 250);
        }
    }

    @Override
    public void onFocusMoved(View oldFocus, View newFocus, boolean isShow) {
        if (isShow) {
            DplusReportHelper.reportChannelFocus(currentTabTitle);
        } else {
            slideNavIn();
            DplusReportHelper.reportChannelCallCategoryFocus(currentTabTitle, currentItemName);
        }
    }

    private void onItemSelected(SubItem item) {
        if (item == null) {
            return;
        }
        LogUtils.log(TAGS, "selectedItem: " + item);
        // isRecommend chooses which cache and which presenter call serve this subcategory.
        if (item.isRecommend) {
            SubRecommendResp subRecommendResp = recommendResults.get(item.id);
            if (subRecommendResp == null) {
                // On a cache miss the reply arrives later through showRecommend(int,
                // SubRecommendResp), which checks the current tab itself.
                presenter.loadRecommend(item.id);
            } else {
                // if the tab id is not selected, we check this to prevent to update wrong page
                if (currentTabId == item.id) {
                    mLoadingView.setVisibility(View.GONE);
                    mRecommendContainer.scrollTo(0, 0);
                    showRecommend(subRecommendResp);
                }
            }
        } else {
            SubClassifyResp subClassifyResp = classifyResults.get(item.id);
            if (subClassifyResp == null) {
                // First pages are requested with 0 and -100; load-more calls pass the cached total
                // and offset instead.
                presenter.loadClassify(item.id, 0, -100);
            } else {
                // if the tab id is not selected, we check this to prevent to update wrong page
                if (currentTabId == item.id) {
                    mLoadingView.setVisibility(View.GONE);
                    updateVideoList(false, subClassifyResp.list);
                }
            }
        }
    }

    /**
     * Does nothing when the tab has no cached first page, for example after an empty reply.
     */
    private void loadMore(int tabId) {
        SubClassifyResp classifyResp = classifyResults.get(tabId);
        if (classifyResp != null) {
            // Set before the request so further triggers are dropped until showClassify clears it.
            isLoadingMore = true;
            presenter.loadClassify(tabId, classifyResp.total, classifyResp.offset);
        }
    }

    /**
     * Same enlargement and translation as updateFocusRect, but without the pending-scroll
     * correction, using whichever grid child holds focus now; if none does, the frame stays where
     * it is.
     */
    private void updateChildFocusRect() {
        View childFocusView = recyclerView.getFocusedChild();
        if (childFocusView != null) {
            focusRect.setEmpty();
            childFocusView.getDrawingRect(focusRect);
            recyclerView.offsetDescendantRectToMyCoords(childFocusView, focusRect);
            int horizontalOffset = (int) (focusRect.width() * (1.1 - 1) * 0.5);
            int verticalOffset = (int) (focusRect.height() * (1.1 - 1) * 0.5);
            focusRect.set(focusRect.left - horizontalOffset, focusRect.top - verticalOffset,
                    focusRect.right + horizontalOffset, focusRect.bottom + verticalOffset);
            focusRect.offset(contentOffsetX + mContainer.getPaddingLeft(), containerTopMargin + mContainer.getPaddingTop());
            mFocusView.setFocusRect(focusRect);
        }
    }

    private static final String TAGS = "SubclassActivity";

    /**
     * what codes for the messages this class posts to handler; they must stay distinct, since
     * onHandleMessage tells them apart only by value.
     */
    private static final int MESSAGE_WHAT_RECYCLER = 4097;
    private static final int MESSAGE_WHAT_LOAD_MORE = 4098;
    private static final int MESSAGE_WHAT_ITEM = 4099;
    private static final int MESSAGE_WHAT_NAV = 4100;
}
