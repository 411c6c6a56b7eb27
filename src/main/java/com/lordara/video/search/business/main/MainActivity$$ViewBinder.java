/*
 * Looks up each of the eight main-screen views in the given source by resource id and stores them,
 * cast to the declared widget types, into the activity's package-visible fields; unbind later
 * nulls the same eight fields. findRequiredView fails when an id is absent from the layout, and
 * castView fails on a wrong widget type, so the layout's ids and widget classes must stay in step
 * with these fields.
 */
package com.lordara.video.search.business.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;
import com.lordara.video.search.view.rain.RainView;
import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.ui.tv.widget.layout.ScrapViewPager;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mContainerLayout = (TvFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.container, "field 'mContainerLayout'"), R.id.container, "field 'mContainerLayout'");
        target.mViewPager = (ScrapViewPager) finder.castView((View) finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'");
        target.ivMainBg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_main_bg, "field 'ivMainBg'"), R.id.iv_main_bg, "field 'ivMainBg'");
        target.mRainView = (RainView) finder.castView((View) finder.findRequiredView(source, R.id.rain_view, "field 'mRainView'"), R.id.rain_view, "field 'mRainView'");
        // The three plain View fields skip castView because View needs no narrower type.
        target.mTopAlphaLayout = (View) finder.findRequiredView(source, R.id.top_alpha_layout, "field 'mTopAlphaLayout'");
        target.mStatusBarLayout = (View) finder.findRequiredView(source, R.id.status_bar_layout, "field 'mStatusBarLayout'");
        target.mSearchView = (View) finder.findRequiredView(source, R.id.search_view, "field 'mSearchView'");
        target.mSearchViewTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.search_view_txt, "field 'mSearchViewTxt'"), R.id.search_view_txt, "field 'mSearchViewTxt'");
    }

    /**
     * Clears every reference that bind set, so the activity stops holding the views once it is
     * unbound; a field added to bind needs a matching null here.
     */
    @Override
    public void unbind(T target) {
        target.mContainerLayout = null;
        target.mViewPager = null;
        target.ivMainBg = null;
        target.mRainView = null;
        target.mTopAlphaLayout = null;
        target.mStatusBarLayout = null;
        target.mSearchView = null;
        target.mSearchViewTxt = null;
    }
}
