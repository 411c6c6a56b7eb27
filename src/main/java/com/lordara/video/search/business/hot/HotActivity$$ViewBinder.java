/*
 * Looks up the seven views that HotActivity marks for binding in the given source and assigns them
 * to the activity's fields. Five of them are cast to their declared widget types. unbind sets the
 * same fields back to null so the activity no longer holds those views.
 */
package com.lordara.video.search.business.hot;

import android.view.View;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class HotActivity$$ViewBinder<T extends HotActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parent, "field 'mParentView'");
    target.mParentView = finder.castView(view, R.id.parent, "field 'mParentView'");
    view = finder.findRequiredView(source, R.id.navigation, "field 'mNavigationView'");
    target.mNavigationView = finder.castView(view, R.id.navigation, "field 'mNavigationView'");
    view = finder.findRequiredView(source, R.id.container, "field 'mContainerView'");
    target.mContainerView = finder.castView(view, R.id.container, "field 'mContainerView'");
    view = finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'");
    target.mFocusView = finder.castView(view, R.id.focus_view, "field 'mFocusView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    // mEmptyView and mLoadingView are declared as plain View, so they are assigned without a cast.
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.empty3_title, "field 'mEmptyTitle'");
    target.mEmptyTitle = finder.castView(view, R.id.empty3_title, "field 'mEmptyTitle'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = view;
  }

  @Override
  public void unbind(T target) {
    target.mParentView = null;
    target.mNavigationView = null;
    target.mContainerView = null;
    target.mFocusView = null;
    target.mEmptyView = null;
    target.mEmptyTitle = null;
    target.mLoadingView = null;
  }
}
