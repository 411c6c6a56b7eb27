/*
 * Attaches the four preference ListViews of UserPreferenceActivity to its package-visible fields.
 * bind finds each view by id in the source and casts it into the matching field. unbind sets the
 * same four fields back to null, so the activity no longer holds the views.
 */
package com.lordara.video.search.business.recommend.preference;

import android.view.View;

import com.lordara.video.search.R;

public class UserPreferenceActivity$$ViewBinder<T extends com.lordara.video.search.business.recommend.preference.UserPreferenceActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // With ButterKnife, findRequiredView fails with a message naming the field when the id is
        // not in the layout, so all four ids must be in the activity's layout.
        view = finder.findRequiredView(source, R.id.lv_preference_category, "field 'lvCategory'");
        target.lvCategory = finder.castView(view, R.id.lv_preference_category, "field 'lvCategory'");
        view = finder.findRequiredView(source, R.id.lv_preference_types, "field 'lvTypes'");
        target.lvTypes = finder.castView(view, R.id.lv_preference_types, "field 'lvTypes'");
        view = finder.findRequiredView(source, R.id.lv_preference_areas, "field 'lvAreas'");
        target.lvAreas = finder.castView(view, R.id.lv_preference_areas, "field 'lvAreas'");
        view = finder.findRequiredView(source, R.id.lv_preference_years, "field 'lvYears'");
        target.lvYears = finder.castView(view, R.id.lv_preference_years, "field 'lvYears'");
    }

    @Override
    public void unbind(T target) {
        target.lvCategory = null;
        target.lvTypes = null;
        target.lvAreas = null;
        target.lvYears = null;
    }
}
