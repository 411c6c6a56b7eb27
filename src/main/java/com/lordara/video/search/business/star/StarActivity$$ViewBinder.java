/*
 * Binds the three view fields of StarActivity to views in the inflated layout and clears them
 * again. bind looks up each required id and casts it to the field's type, and unbind sets the same
 * three fields back to null.
 */
package com.lordara.video.search.business.star;

import android.view.View;

import butterknife.ButterKnife;

import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseTvFrameLayout;
import com.lordara.video.search.view.FocusViewPager;
import com.lordara.video.search.view.HorizontalNavigationView;

public class StarActivity$$ViewBinder<T extends StarActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // ButterKnife's required lookup fails when the id is absent or the view has another type,
        // and the quoted field name appears in that error.
        target.mParentView = (BaseTvFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.parent, "field 'mParentView'"), R.id.parent, "field 'mParentView'");
        target.mViewPager = (FocusViewPager) finder.castView((View) finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'");
        target.mNavigationView = (HorizontalNavigationView) finder.castView((View) finder.findRequiredView(source, R.id.navigation, "field 'mNavigationView'"), R.id.navigation, "field 'mNavigationView'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the activity holds no reference to these views, so any later use of these
        // fields in StarActivity would meet null.
        target.mParentView = null;
        target.mViewPager = null;
        target.mNavigationView = null;
    }
}
