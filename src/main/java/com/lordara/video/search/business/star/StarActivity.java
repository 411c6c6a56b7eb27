/*
 * Shows a paged screen of star slot pages, with a horizontal navigation bar kept in step with the
 * pager. initData registers the activity as the focus callback, the navigation listener and the
 * page listener, and then creates a presenter that installs itself through setPresenter and starts
 * loading screens. showScreens builds one StarSlotLayout per screen, only once. Choosing a
 * navigation item switches the page, a page change moves the navigation selection and puts focus
 * on an edge slot, and pressing up from the navigation bar returns focus to the last focused slot
 * view.
 */
package com.lordara.video.search.business.star;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import butterknife.Bind;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.BaseTvFrameLayout;
import com.lordara.video.search.data.bean.StarScreen;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.FocusViewPager;
import com.lordara.video.search.view.HorizontalNavigationView;
import com.lordara.video.search.view.focus.FocusStateListener;

import java.util.ArrayList;
import java.util.List;

public class StarActivity extends BaseActivity implements BaseTvFrameLayout.TvFocusCallback,
        StarContract.View2, FocusViewPager.PageChangeListener, HorizontalNavigationView.ItemSelectedListener {
    @Bind(R.id.parent)
    BaseTvFrameLayout mParentView;
    @Bind(R.id.view_pager)
    FocusViewPager mViewPager;
    @Bind(R.id.navigation)
    HorizontalNavigationView mNavigationView;
    private StarPagerAdapter pagerAdapter;
    private StarContract.Presenter presenter;
    /**
     * Holds the last newly focused view that implements FocusStateListener. It is reset when a
     * navigation item is selected, so that pressing up falls back to an edge slot of the current
     * page.
     */
    private View focusedView = null; // 最近获得焦点的视图

    @Override
    protected int getLayoutId() {
        return R.layout.activity_star;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The listeners are registered before the presenter starts, because onStart can call
        // showScreens at once from cached data.
        mParentView.setOnGlobalChangeCallBack(this);
        mNavigationView.setItemSelectedListener(this);
        mViewPager.addPageChangeListener(this);
        // The StarPresenter constructor calls setPresenter, so the presenter field is set before
        // onStart runs and is still available in onDestroy.
        new StarPresenter(this).onStart();
    }

    @Override
    public void setPresenter(StarContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the presenter cancels its requests and any queued retry, so no callback reaches
        // this destroyed view.
        presenter.onStop();
    }

    @Override
    public void showScreens(String bgUrl, List<StarScreen> screens) {
        // Only the first non-null list is ever bound. When cached screens were shown in onStart,
        // the later network response returns here without reloading the pages or the background.
        if (screens == null || pagerAdapter != null)
            return;

        // Glide loads the background URL into mParentView, and once it is ready the drawable's
        // current frame becomes the parent's background.
        GlideUtils.getRequestManager(this).load(bgUrl)
                .into(new ViewTarget<BaseTvFrameLayout, GlideDrawable>(mParentView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource,
                            GlideAnimation<? super GlideDrawable> glideAnimation) {
                        mParentView.setBackground(resource.getCurrent());
                    }
                });

        bindScreens(screens);
    }

    /**
     * The navigation items and the pages are built in the same order, so navigation index i always
     * matches page i. Both onItemSelected and onPageSelected depend on this.
     */
    private void bindScreens(List<StarScreen> screens) {
        List<HorizontalNavigationView.NavItem> navItems = new ArrayList<>();
        List<StarSlotLayout> starSlots = new ArrayList<>();
        for (StarScreen screen : screens) {
            navItems.add(createNavItem(screen.name));
            StarSlotLayout layout = new StarSlotLayout(this);
            layout.bindSlots(screen.id, screen.name, screen.slots);
            starSlots.add(layout);
        }
        pagerAdapter = new StarPagerAdapter(starSlots);
        mViewPager.setAdapter(pagerAdapter);
        mNavigationView.setItemTitle(navItems);
    }

    private HorizontalNavigationView.NavItem createNavItem(String name) {
        HorizontalNavigationView.NavItem navItem = new HorizontalNavigationView.NavItem();
        // Sizes are given in design units (260 wide, 44 text) and scaled to the screen by
        // LayoutUtils.
        navItem.setSize(LayoutUtils.INSTANCE.getRealWidth(260), -1);
        navItem.setTitle(name, LayoutUtils.INSTANCE.getRealSize(44), Gravity.CENTER);
        navItem.setStyle(true, true, -1, -1, -1);
        navItem.setBackgrounds(0, R.drawable.ic_sub_child_nav_selected, R.drawable.ic_sub_child_nav_focus);
        return navItem;
    }

    @Override
    public void onFocusChanged(View focusView, View nextFocusView) {
        // Only views that implement FocusStateListener are remembered. Focus landing on any other
        // view leaves the previous entry in place.
        if (nextFocusView != null && nextFocusView instanceof FocusStateListener) {
            focusedView = nextFocusView;
        }
    }

    @Override
    public View onInterceptFocusSearch(View focused, View nextFocus, int direction) {
        // Only an upward move out of a HorizontalNavigationView is redirected. A null return
        // leaves the default focus search to pick the target.
        if (focused instanceof HorizontalNavigationView && direction == View.FOCUS_UP) {
            if (focused.equals(mNavigationView)) { // 上报导航栏焦点埋点
                DplusReportHelper.reportAnimStarCategoryFocus(mNavigationView.getItemCurTitle());
            }
            if (focusedView != null) {
                return focusedView;
            } else {
                // With no remembered view, focus goes to edge slot 1, the first slot of the bottom
                // row. getSlotView gives null there when the page has two or fewer slots.
                int position = mViewPager.getCurrentItem();
                StarSlotLayout layout = pagerAdapter.getPage(position);
                if (layout != null) {
                    return layout.getSlotView(1);
                }
            }
        }
        return null;
    }

    @Override
    public void onItemSelected(int selectedPosition) {
        // The code acts only when the chosen item differs from the visible page. It clears the
        // remembered focus and resets the target page to its start without moving focus, and only
        // then switches the page.
        if (mViewPager.getCurrentItem() != selectedPosition) {
            LogUtils.log("StarActivity", "selectItem: " + selectedPosition);
            this.focusedView = null;
            // 目标页滚动到开头，不移动焦点
            pagerAdapter.getPage(selectedPosition).notifyScrolled(false);
            mViewPager.setCurrentItem(selectedPosition);
        }
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page change is handled only when the navigation bar is not already at that position.
        // For example, with the navigation at 1 and a swipe to page 2, 1 < 2, so the new page
        // scrolls to its start and focus moves to the start-edge slot of the same row. Going to
        // page 0 instead scrolls to the end and focuses the end edge.
        if (position != mNavigationView.getCurrentPosition()) {
            LogUtils.log("StarActivity", "onPageSelected: " + position);
            int from = mNavigationView.getCurrentPosition();
            StarSlotLayout selectedLayout = pagerAdapter.getPage(position);
            if (from < position) {
                // 向后翻页：滚动到开头并聚焦边缘项
                selectedLayout.notifyScrolled(true);
            } else {
                // 向前翻页：滚动到末尾并聚焦边缘项
                selectedLayout.scrollToEnd(true);
            }
            mNavigationView.setSelectItem(position);
        }
    }

    @Override
    public void onPageScrollEnd(int position) {
    }
}
