/*
 * Butter Knife view binder for SubclassChildActivity. bind looks up each required view by id in
 * the source and casts it to the type of the target field. unbind sets every bound field back to
 * null. findRequiredView stops binding with an error that names the field when the view is
 * missing, so the layout must contain every one of these ids.
 */
package com.lordara.video.search.business.subclass;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class SubclassChildActivity$$ViewBinder<T extends SubclassChildActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mParentView = finder.castView(
                finder.findRequiredView(source, R.id.parent, "field 'mParentView'"),
                R.id.parent, "field 'mParentView'");
        target.mSearchBtn = finder.castView(
                finder.findRequiredView(source, R.id.search, "field 'mSearchBtn'"),
                R.id.search, "field 'mSearchBtn'");
        target.mFilterBtn = finder.castView(
                finder.findRequiredView(source, R.id.filter, "field 'mFilterBtn'"),
                R.id.filter, "field 'mFilterBtn'");
        target.mNavigationView = finder.castView(
                finder.findRequiredView(source, R.id.navigation, "field 'mNavigationView'"),
                R.id.navigation, "field 'mNavigationView'");
        target.mContainer = finder.castView(
                finder.findRequiredView(source, R.id.container, "field 'mContainer'"),
                R.id.container, "field 'mContainer'");
        target.mFocusView = finder.castView(
                finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'"),
                R.id.focus_view, "field 'mFocusView'");
        // The empty and loading fields are declared as plain View, so they are assigned without a
        // cast.
        target.mEmptyView = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
        target.mEmptyTitle = finder.castView(
                finder.findRequiredView(source, R.id.empty2_title, "field 'mEmptyTitle'"),
                R.id.empty2_title, "field 'mEmptyTitle'");
        target.mLoadingView = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    }

    @Override
    public void unbind(T target) {
        // Clears references so the activity no longer holds the views after unbinding.
        target.mParentView = null;
        target.mSearchBtn = null;
        target.mFilterBtn = null;
        target.mNavigationView = null;
        target.mContainer = null;
        target.mFocusView = null;
        target.mEmptyView = null;
        target.mEmptyTitle = null;
        target.mLoadingView = null;
    }
}
