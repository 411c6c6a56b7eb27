/*
 * Copies views of the home layout into the fields of a HomeActivity target. bind looks up each id
 * with the finder's findRequiredView, casts the view to the field's declared type with castView,
 * and stores it. unbind clears the same eight fields. The string passed with each lookup names the
 * field, or the field and method, so the finder can say which binding failed when a view is
 * missing or has the wrong type. bind has to run before the activity reads any of these fields.
 */
package com.lordara.video.search.business.home;

import android.view.View;

import com.lordara.video.search.R;

public class HomeActivity$$ViewBinder<T extends com.lordara.video.search.business.home.HomeActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.parent, "field 'mParentView'");
        target.mParentView = finder.<com.lordara.video.search.base.BaseTvFrameLayout>castView(view, R.id.parent, "field 'mParentView'");
        view = finder.findRequiredView(source, R.id.search_view, "field 'mSearchView'");
        target.mSearchView = finder.<com.lordara.video.search.view.BreathImageView>castView(view, R.id.search_view, "field 'mSearchView'");
        view = finder.findRequiredView(source, R.id.navigation, "field 'mNavigationView'");
        target.mNavigationView = finder.<com.lordara.video.search.view.navigation.TvNavigationView>castView(view, R.id.navigation, "field 'mNavigationView'");
        view = finder.findRequiredView(source, R.id.container, "field 'mScrapLayout'");
        target.mScrapLayout = finder.<com.lordara.video.search.view.ScrapLayout>castView(view, R.id.container, "field 'mScrapLayout'");
        view = finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'");
        target.mFocusView = finder.<com.lordara.video.search.view.focus.DrawableFocusView>castView(view, R.id.focus_view, "field 'mFocusView'");
        view = finder.findRequiredView(source, R.id.rain_view, "field 'rainView'");
        target.rainView = finder.<com.lordara.video.search.view.rain.RainView>castView(view, R.id.rain_view, "field 'rainView'");
        // The iv_att view is stored in ivAtt and also wired to the activity's click handler, so
        // its lookup description names both the field and the method.
        view = finder.findRequiredView(source, R.id.iv_att, "field 'ivAtt' and method 'onClick'");
        target.ivAtt = finder.<android.widget.ImageView>castView(view, R.id.iv_att, "field 'ivAtt'");
        // ButterKnife's debouncing listener drops rapid repeat clicks and routes each accepted
        // click through doClick, which ends in target.onClick(), the activity's
        // @OnClick(R.id.iv_att) handler.
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick();
                }
            });
        view = finder.findRequiredView(source, R.id.tv_att_chance, "field 'tvAttChance'");
        target.tvAttChance = finder.<com.lordara.video.search.view.StrokeTextView>castView(view, R.id.tv_att_chance, "field 'tvAttChance'");
    }

    @Override
    public void unbind(T target) {
        // Only the field references are dropped here; the click listener that bind set on the view
        // is not removed.
        target.mParentView = null;
        target.mSearchView = null;
        target.mNavigationView = null;
        target.mScrapLayout = null;
        target.mFocusView = null;
        target.rainView = null;
        target.ivAtt = null;
        target.tvAttChance = null;
    }
}
