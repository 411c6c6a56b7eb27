/*
 * Shows one navigation tab's page as a scrolling RecyclerView of rows built from a head response
 * and then from paged layout responses. The tab id, name and index come in through the arguments.
 * onActivityCreated builds the list and the presenter and requests the head. The presenter calls
 * back updateHead and later updateLayout. Each turns columns into FragmentModel rows that are
 * appended to MainAdapter2. Scroll and focus callbacks from the layout manager drive load-more,
 * the focus frame, the banner's scale and loop, and the MainViewCallback listener. The paging
 * counters and flags are reset in onDestroyView, so a recreated view starts again from page 0.
 */
package com.lordara.video.search.business.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.KLinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.video.search.R;
import com.lordara.video.search.account.ChannelUtils;
import com.lordara.video.search.base.BaseTvFrameLayout;
import com.lordara.video.search.business.main.model.FragmentModel;
import com.lordara.video.search.business.main.slot.SlotView2;
import com.lordara.video.search.data.LayoutHeadResp;
import com.lordara.video.search.data.LayoutResp;
import com.lordara.video.search.data.bean.HeadCoverFlow;
import com.lordara.video.search.data.bean.HeadItem;
import com.lordara.video.search.data.bean.LayoutColumn;
import com.lordara.video.search.data.bean.LayoutGroup;
import com.lordara.video.search.data.bean.Slot;
import com.lordara.video.search.data.event.BringToFrontEvent;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.banner.BannerView;
import com.lordara.video.search.view.focus.DrawableFocusView;

import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements KLinearLayoutManager
        .ScrollListener, MainContract.LayoutView {

    /**
     * Set in onAttach, and used to build the layout manager and the adapter.
     */
    private Context context;
    /**
     * Reaches this fragment only through onResult, which the presenter constructor calls.
     */
    private MainContract.LayoutPresenter presenter;
    /**
     * May still be unset when callbacks arrive, so every use is null-checked.
     */
    private MainViewCallback listener;
    private MainLayoutManager layoutManager;

    // 导航id
    private int navigationId;
    private int navigationIndex;
    private String navigationName;

    @Bind(R.id.parent)
    BaseTvFrameLayout mParentView;

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    // RecyclerView 的 Adapter
    private MainAdapter2 pageAdapter;
    /**
     * True from a layout request until updateLayout arrives, or until fast mode cancels it; it
     * blocks a second request for the same page.
     */
    private boolean isLoadingMore = false;
    @Bind(R.id.focus_view)
    DrawableFocusView mFocusView;

    /**
     * Kept so that a shrink already running is not started again.
     */
    private ValueAnimator shrinkAnimator;
    private ValueAnimator enlargeAnimator;
    /**
     * The first row's foreground background, worked out lazily in getCurrentBackground.
     */
    private String cachedBackground;

    /**
     * Page number of the next layout request; it grows only on non-empty responses.
     */
    private int pageCount = 0;
    /**
     * Starts at Integer.MAX_VALUE, so the loadedCount < totalCount check always passes on the
     * first load.
     */
    private int totalCount = Integer.MAX_VALUE;
    /**
     * Grows by the requested pageSize, not by the number of columns returned. With pageSize 10 and
     * total 25, it goes 10, 20, 30, and requests stop after the third page.
     */
    private int loadedCount = 0;

    private boolean isVisibleToUser = false; // for fragment
    private boolean hasReportedRect = false;
    /**
     * Set by the first matching head response; a later visibility change refreshes the head only
     * after this is set.
     */
    private boolean hasUpdatedHead = false;

    /**
     * True while the RecyclerView is dragging or settling, as reported by onScrollStateChanged.
     */
    private boolean isScrolling = false;

    /**
     * @param aNavigationId 标题的navigation的ID
     */
    public static MainFragment newInstance(int aNavigationId, String aNavigationName, int
            aNavigationIndex) {
        // These keys must match the ones read in onCreate.
        Bundle _args = new Bundle();
        _args.putInt("nid", aNavigationId);
        _args.putString("navigationName", aNavigationName);
        _args.putInt("navigationIndex", aNavigationIndex);
        MainFragment _fragment = new MainFragment();
        _fragment.setArguments(_args);
        return _fragment;
    }

    public void setFragmentListener(MainViewCallback listener) {
        // A null listener is rejected, so a listener once set never becomes null again through
        // this method.
        if (listener == null) throw new IllegalArgumentException("fragmentListener is null");
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // args.
        Bundle args = getArguments();
        // Without arguments the id and index stay 0 and the name stays null.
        if (args != null) {
            navigationId = args.getInt("nid");
            navigationName = args.getString("navigationName");
            navigationIndex = args.getInt("navigationIndex");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Views are bound before the fragment registers for events, because onBringToFrontEvent
        // uses the bound views.
        ButterKnife.bind(this, view);
        // register event bus
        EventBus.getDefault().register(this);
        // Registration here is paired with unregister in onDestroyView, so each created view
        // registers exactly once.
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before the head request, because updateHead appends rows to pageAdapter.
        initRecyclerView();

        // presenter is only assigned in onResult, so this constructor must call it before
        // requestHead runs on the next line.
        new LayoutPresenterImpl(getContext(), this);

        presenter.requestHead(navigationId, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        // This can be called before the view exists, when pageAdapter is still null; the flag is
        // stored anyway and initRecyclerView applies it to the adapter's loop.
        if (pageAdapter != null) {
            pageAdapter.setLoop(isVisibleToUser);

            BannerView banner = pageAdapter.getBannerView(mRecyclerView);
            if (banner != null) banner.setLoopEnabled(isVisibleToUser);
        }

        // Becoming visible re-arms the once-per-visibility nav-bar focus report.
        if (isVisibleToUser) hasReportedRect = false;
        // Refreshes only after the first head load and while resumed; isUpdate=true makes
        // updateHead patch the rows it already has instead of appending new ones.
        if (hasUpdatedHead && isVisibleToUser && isResumed()) {
            LogUtils.log("MainFragment", "isVisibleToUser:" + navigationId);
            presenter.requestHead(navigationId, true);
        }

        if (isResumed()) updateVisibleRange();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the paging counters, so the next view asks for page 0 again with a fresh adapter.
        resetState();

        ButterKnife.unbind(this);

        // unregister event bus
        EventBus.getDefault().unregister(this);
    }

    private void resetState() {
        isLoadingMore = false;
        pageCount = 0;
        totalCount = Integer.MAX_VALUE;
        loadedCount = 0;

        isVisibleToUser = false;
        hasReportedRect = false;
        hasUpdatedHead = false;

        isScrolling = false;

        cachedBackground = null;
    }

    public void scrollToTop() {
        hideFocusView();

        if (mRecyclerView != null) {
            // Jumps first; the posted check runs after layout and smooth-scrolls only if row 0 is
            // missing or not flush with the top padding.
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    boolean needSmoothScroll = true;

                    if (layoutManager != null) {
                        View view = layoutManager.findViewByPosition(0);

                        needSmoothScroll = view == null ||
                                view.getTop() != mRecyclerView.getPaddingTop();
                    }
                    if (needSmoothScroll) mRecyclerView.smoothScrollToPosition(0);

                    // Scaling the banner back to full size also runs when no smooth scroll was
                    // needed.
                    showFocusAnimation();
                }
            });
        }
    }

    public void hideFocusView() {
        if (DebugLogger.isDebug()) LogUtils.log("MainFragment", "hideFocusView");
        if (mFocusView != null) mFocusView.initView();
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // MainLayoutManager reports scroll state, focus rectangle and last-item events back to
        // this fragment as its ScrollListener.
        layoutManager = new MainLayoutManager(context, 1, false);
        // 设置滚动监听
        layoutManager.setScrollListener(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        pageAdapter = new MainAdapter2(navigationName, context, mRecyclerView);
        pageAdapter.setFocusView(mFocusView);
        pageAdapter.setLoop(isVisibleToUser);
        // Focus is locked while the list is dragging or settling. With a null RecyclerView the
        // gate gives !(true) = false, so focus is unlocked.
        pageAdapter.setFocusGate(new MainAdapter2.FocusGate() {
            @Override
            public boolean isFocusLocked() {
                return !(mRecyclerView == null || mRecyclerView.getScrollState() == RecyclerView
                        .SCROLL_STATE_IDLE);
            }
        });

        mRecyclerView.setAdapter(pageAdapter);
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void onResult(MainContract.LayoutPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateHead(int nid, LayoutHeadResp headResp, boolean isUpdate) {
        // Drops responses meant for another tab, or any that arrive after the fragment has been
        // detached.
        if (nid != navigationId || getContext() == null) {
            if (DebugLogger.isDebug())
                LogUtils.log("MainFragment", "nid=" + nid + ", mNavigationId=" + navigationId +
                        ", getContext=" + getContext());
            return;
        }

        this.hasUpdatedHead = true;

        if (DebugLogger.isDebug()) LogUtils.log("MainFragment", "updateHeadView: " + nid + " isUpdate: " + isUpdate);

        // 刷新 UI
        List<FragmentModel> bannerList = null;
        // An empty or null head only goes on to the layout load on first load; on refresh it
        // changes nothing.
        if (headResp != null && headResp.list != null && !headResp.list.isEmpty()) {
            bannerList = new ArrayList<>();

            final int size = headResp.list.size();

            if (DebugLogger.isDebug())
                LogUtils.log("MainFragment", "headResp.list = " + headResp.list);

            for (int index = 0; index < size; index++) {
                HeadItem item = headResp.list.get(index);
                // On first load a coverflow with slots becomes a banner row; on refresh only the
                // banner row already present is patched.
                if ("coverflow".equals(item.type)) {
                    if (item.coverflow != null && item.coverflow.slots != null && !item.coverflow.slots.isEmpty
                            ()) {
                        if (isUpdate) {
                            // 刷新banner的数据，并更新UI
                            updateCoverFlowCache(item.coverflow);
                        } else {
                            bannerList.add(new FragmentModel(item.coverflow));
                        }
                    }
                } else if (item.hasLayoutColumn()) {
                    LayoutColumn column = item.getColumn();
                    if (column != null) {
                        if (isUpdate) {
                            // 刷新head的数据，并更新UI
                            updateColumnCache(column);
                        } else {
                            // 首次绑定head的数据
                            addColumnItems(column, bannerList, true, index == 0);// 顶部head
                        }
                    }
                }
            }

            // 首次展示layout的UI
            if (!isUpdate) {
                pageAdapter.appendModels(bannerList);

                // On first load, detailed layout is requested only while visible; otherwise the
                // first load-more triggers it. Asked through load-more, so that the load-more of
                // the laid-out list's end does not ask for the same page again.
                if (isVisibleToUser) onLastItemVisible(); // 加载详细layout信息时
            }

            // Runs for both first load and refresh, and tells the listener this tab's page
            // changed.
            notifyUpdate("updateHeadView");
        } else {
            if (!isUpdate) onLastItemVisible(); // 头部数据为空时，尝试加载详细layout信息时
        }
    }

    private void updateCoverFlowCache(HeadCoverFlow coverFlow) {
        // Stops at the first header coverflow row whether or not its id matches. A row with
        // modelId "12" matches coverFlow.id 12, because "" + 12 is "12".
        for (int index = 0; index < pageAdapter.getItemCount(); index++) {
            FragmentModel model = pageAdapter.getModel(index);
            if (model.isHeader && model.coverFlow != null) {
                if (model.modelId.equals("" + coverFlow.id)) {
                    model.coverFlow = coverFlow;
                    pageAdapter.notifyModelChanged(model);
                }
                break;
            }
        }
    }

    private void updateColumnCache(LayoutColumn column) {
        for (int index = 0; index < pageAdapter.getItemCount(); index++) {
            FragmentModel model = pageAdapter.getModel(index);
            if (model.isHeader) {
                // Title rows use the bare column id and group rows use "id-index", the same ids
                // addColumnItems gives them.
                if (model.viewType == -99 && model.modelId.equals("" + column.id)) {// title
                    model.showTitle = column.name;
                } else {// item group
                    for (int i = 0; i < column.item.size(); i++) {
                        LayoutGroup item = column.item.get(i);
                        if (model.modelId.equals(column.id + "-" + i) && model.viewType == item.type) {
                            // 比较 viewType 是熟练而不是准确性的处理方式
                            // 数据源结构一旦发生变化(比如banner行新增一个item)，则会出现bug
                            // 因此做一个检测
                            if (model.layoutGroup.slots.size() == item.slots.size()) {
                                model.layoutGroup = item;

                                // 更新缓存并刷新界面
                                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                                int lastPosition = layoutManager.findLastVisibleItemPosition();
                                if (firstPosition <= index && lastPosition >= index) {
                                    pageAdapter.notifyScrollItemChange(index);
                                } else {
                                    if (DebugLogger.isDebug())
                                        LogUtils.log("MainFragment", "updateColumnCache error " +
                                                "position: " + index);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateLayout(int nid, int page, int pageSize, LayoutResp layoutResp) {
        if (nid != navigationId || getContext() == null) {
            return;
        }

        if (DebugLogger.isDebug()) LogUtils.log("MainFragment", "updateLayoutView: " + nid + " page: " + "" + page);

        // Cleared even for an empty response, so a later load-more can ask for the same page
        // again; pageCount and totalCount do not change in that case.
        isLoadingMore = false;

        // 刷新 UI
        if (layoutResp == null || layoutResp.list == null || layoutResp.list.isEmpty()) {

        } else {
            // The server total replaces the MAX_VALUE starting value, and from here on limits
            // further loads.
            totalCount = layoutResp.total;
            pageCount = pageCount + 1;

            List<FragmentModel> itemList = new ArrayList<>();
            List<LayoutColumn> layoutList = layoutResp.list;

            loadedCount = loadedCount + pageSize;

            for (int index = 0; index < layoutList.size(); index++) {
                // The first column counts as the top row only when no head rows were appended, so
                // a page with no head shows no title above its first row.
                addColumnItems(layoutList.get(index), itemList, false, pageAdapter.getItemCount()
                        == 0 && index == 0);// 顶部layout
            }

            if (DebugLogger.isDebug())
                LogUtils.log("MainFragment", "updateLayoutView: " + nid + " item size: " + itemList.size());

            pageAdapter.appendModels(itemList);

            notifyUpdate("updateLayoutView");
        }
    }

    private void addColumnItems(LayoutColumn column, List<FragmentModel> dataList, boolean header,
                                boolean isFirst) {
        // Invalid input adds nothing, so the caller's list may stay empty.
        if (column == null || column.item == null || column.item.isEmpty() || dataList == null) {
            if (DebugLogger.isDebug())
                LogUtils.log("MainFragment", "column == null || column.item == null || column" +
                        ".item.isEmpty() || dataList == null");
            return;
        }

        // A column with no name gets a separator row in place of a title row.
        if (!isFirst) {// 第一行不需要标题
            // 标题
            if (TextUtils.isEmpty(column.name)) {
                dataList.add(new FragmentModel(-98)); // 分割行
            } else {
                dataList.add(new FragmentModel(header, "" + column.id, column.name));
            }
        }

        // 图片
        for (int index = 0; index < column.item.size(); index++) {
            LayoutGroup item = column.item.get(index);
            boolean isLastItem = index == column.item.size() - 1;
            // Example: column 7 with three groups, not first, named "Movies" gives a title row
            // "7", then rows "7-0", "7-1" and "7-2", and only "7-2" is flagged as the last item.
            dataList.add(new FragmentModel(header, column.id + "-" + index, column.name, column
                    .pname, column.id, item, isLastItem, column.type));
        }
    }

    // 焦点区域变化
    @Override
    public void onFocusedRectChanged(Rect rect, boolean hasSlotView, View slotView) {
        // Focus changes after detach are ignored.
        if (getContext() == null) return;

        // Reports nav-bar focus once per visibility; setUserVisibleHint resets the flag.
        if (!hasReportedRect) {
            hasReportedRect = true;
            DplusReportHelper.reportNavBarFocus(navigationName);
        }

        LogUtils.log("MainFragment", "rectChange isScrolledY=" + hasSlotView);
        // Focus inside a slot view releases the listener; any other focus stops it and makes it
        // unfocusable until the list scrolls past the second row.
        if (listener != null) {
            if (hasSlotView) {
                listener.release();
            } else {
                listener.stop();
                listener.setFocusable(false);
            }
        }

        // 焦点框属性设置
        boolean isCoverFlow = false;
        if (slotView != null && slotView instanceof SlotView2) {
            SlotView2 sv2 = (SlotView2) slotView;
            isCoverFlow = "coverflow".equals(sv2.getSlotType());   // 轮播图

            boolean isApp = "app".equals(sv2.getSlotType());
            // The coverflow draws its own focus frame, so the shared frame is reset.
            if (isCoverFlow) {// 轮播控件，自带焦点框
                mFocusView.initView();
            } else if (isApp) {// app的焦点框
                mFocusView.setDrawable(R.drawable.ic_default_round_app);
                mFocusView.setFocusRect(sv2.computeFocusRect(rect));
            } else {// 其他类型的焦点框：椭圆、矩形
                if ("oval".equals(sv2.getFocusType())) {
                    mFocusView.setDrawable(R.drawable.ic_default_oval_focus);
                } else {
                    mFocusView.setDrawable(R.drawable.ic_default_rect_focus);
                }
                mFocusView.setFocusRect(sv2.computeFocusRect(rect));
            }
        } else {
            mFocusView.initView();
        }

        // Banner focus enlarges the banner back to 1.0, and focus anywhere else shrinks it to 0.9.
        if (isCoverFlow) {
            showFocusAnimation();
        } else {
            shrinkFocusAnimation();
        }
    }

    public MainAdapter2 getPageAdapter() {
        return pageAdapter;
    }

    // 滚动状态变化
    @Override
    public void onScrollStateChanged(final int scrollState) {
        if (getContext() == null) return;

        isScrolling = scrollState != RecyclerView.SCROLL_STATE_IDLE;

        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // Each time scrolling stops, the visible range is refreshed and the listener restarts.
            updateVisibleRange();

            // 设置上下键移动的条件，必须有2行以上，才设置
            if (layoutManager != null && listener != null) {
                int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                // The listener becomes focusable again only once at least two rows have scrolled
                // off the top.
                if (firstVisiblePos >= 2) {
                    if (listener != null) {
                        listener.setFocusable(true);
                    }
                }
            }
        }

        if (pageAdapter != null) {
            BannerView banner = pageAdapter.getBannerView(mRecyclerView);

            // The banner loops only while this tab is visible and the list is idle.
            if (banner != null) banner.setLoopEnabled(isVisibleToUser && scrollState == RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    private void updateVisibleRange() {
        if (layoutManager != null && pageAdapter != null) {
            final int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
            final int lastVisiblePos = layoutManager.findLastVisibleItemPosition();

            // Example: visible rows 3 to 7 pass 2 to 8; at the very top the first value passed is
            // -1.
            pageAdapter.notifyItemRange(firstVisiblePos - 1, lastVisiblePos + 1);// 外扩1位，准备滚动

            if (listener != null)
                listener.start();
        }
    }

    // 滚动到底部，加载更多
    @Override
    public void onLastItemVisible() {
        if (DebugLogger.isDebug()) LogUtils.log("MainFragment", "loadMore isLoadingMore = " + isLoadingMore);
        // Both the in-flight flag and the count check must pass, so load-more triggers that repeat
        // during a pending request do nothing.
        if (!isLoadingMore && loadedCount < totalCount) {
            isLoadingMore = true;
            LogUtils.log("MainFragment", navigationName + ", loadmore requestLayoutData = "
                    + pageCount);
            requestLayoutData(navigationId, pageCount);
        }
    }

    private void requestLayoutData(int navigationId, int pageCount) {
        boolean currIsFastMode = ChannelUtils.isFastMode();
        LogUtils.log("MainFragment", "CurrIsFastMode = " + currIsFastMode);

        // Fast mode clears the flag without a request, so no layout pages load in that mode.
        if (currIsFastMode) {
            isLoadingMore = false;
        } else {
            presenter.requestLayout(navigationId, pageCount);
        }
    }

    /**
     * 首页banner放大动画
     */
    private void showFocusAnimation() {
        BannerView bannerView = pageAdapter.getBannerView(mRecyclerView);
        if (bannerView != null) {
            // An enlarge already running is not restarted, though a shrink may still be running at
            // the same time.
            if (enlargeAnimator != null && enlargeAnimator.isRunning()) {
                return;
            }

            final ViewGroup parent = (ViewGroup) bannerView.getParent();
            if (parent == null) {
                return;
            }

            // Starting from the parent's current scale lets an interrupted shrink continue without
            // a jump.
            final float startScale = parent.getScaleX();
            enlargeAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(250);
            enlargeAnimator.setInterpolator(new AccelerateInterpolator());
            enlargeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = animation.getAnimatedFraction();
                    applyScale(parent, value, startScale, 1.0f);
                }
            });
            enlargeAnimator.start();
        }
    }

    /**
     * 首页banner缩小动画
     */
    private void shrinkFocusAnimation() {
        BannerView bannerView = pageAdapter.getBannerView(mRecyclerView);
        if (bannerView != null) {
            if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
                return;
            }

            final ViewGroup parent = (ViewGroup) bannerView.getParent();
            if (parent == null) {
                return;
            }

            final float startScale = parent.getScaleX();
            shrinkAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(250);
            shrinkAnimator.setInterpolator(new DecelerateInterpolator());
            shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = animation.getAnimatedFraction();
                    applyScale(parent, value, startScale, 0.9f);
                }
            });
            shrinkAnimator.start();
        }
    }

    private void applyScale(View parent, float value, float startScale, float endScale) {
        // The pivot is the bottom centre, so the banner shrinks toward its bottom edge.
        parent.setPivotX(parent.getWidth() / 2);
        parent.setPivotY(parent.getHeight());

        // Linear interpolation: a start of 0.9, an end of 1.0 and a fraction of 0.5 give a scale
        // of 0.95.
        float scale = startScale + (endScale - startScale) * value;
        parent.setScaleX(scale);
        parent.setScaleY(scale);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onBringToFrontEvent(BringToFrontEvent event) {
        // Brings the list to the front when a slot view has focus; otherwise the focus frame is
        // drawn above the list.
        mParentView.bringChildToFront(event.hasSlotView ? mRecyclerView : mFocusView);
    }

    private void notifyUpdate(String aTag) {
        if (DebugLogger.isDebug())
            Log.d("MainFragment", "tag : " + aTag);

        // The listener gets this tab's index, not its navigation id.
        if (listener != null)
            listener.onPageChanged(navigationIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // History, favourites and subject sections are refreshed each time the fragment resumes,
        // not only when it is first created.
        refreshPages();
    }

    private void refreshPages() {
        Log.d("HistoryContainer", "onResume -- " + navigationId);
        pageAdapter.refreshHistory();
        pageAdapter.refreshFavor();

        pageAdapter.refreshSubject();
    }

    public String getCurrentBackground() {
        if (pageAdapter == null || mRecyclerView == null) return null;

        MainLayoutManager lm = (MainLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisiblePos = lm.findFirstVisibleItemPosition();
        Log.d("replaceCurrentPageBg", "tPos = " + firstVisiblePos + " ; mNavigationId = " + navigationId);

        // A background is returned only while the first row is at position 0; once it has scrolled
        // away the result is null.
        if (firstVisiblePos > 0) {
            return null;
        } else {
            // Computed only once; the value stays until resetState clears it.
            if (TextUtils.isEmpty(cachedBackground) && pageAdapter.getModel(0) != null &&
                    pageAdapter.getModel(0).layoutGroup != null && pageAdapter.getModel(0)
                    .layoutGroup.slots != null) {
                Slot slot = pageAdapter.getModel(0).layoutGroup.slots.get(0);
                // Only a first slot of type "foreground" supplies the background; any other type
                // leaves the cache empty.
                if ("foreground".equals(slot.slotType)) {
                    cachedBackground = slot.foreground.background;
                }
            }
            return cachedBackground;
        }
    }
}
