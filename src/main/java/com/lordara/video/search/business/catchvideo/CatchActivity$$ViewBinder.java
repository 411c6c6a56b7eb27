/*
 * Fills CatchActivity's seven @Bind fields from its layout. bind finds each id on the source,
 * casts the view to the field's type and assigns it. unbind sets the same fields back to null.
 * CatchActivity's methods read these fields, so bind must run before them.
 */
package com.lordara.video.search.business.catchvideo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseTvFrameLayout;
import com.lordara.video.search.view.NavigationView;
import com.lordara.video.search.view.focus.DrawableFocusView;

public class CatchActivity$$ViewBinder<T extends CatchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field in the description string when the id
    // is absent from the layout.
    view = (View) finder.findRequiredView(source, R.id.parent, "field 'mParentView'");
    target.mParentView = (BaseTvFrameLayout) finder.castView(view, R.id.parent, "field 'mParentView'");
    view = (View) finder.findRequiredView(source, R.id.navigation, "field 'mNavigationView'");
    target.mNavigationView = (NavigationView) finder.castView(view, R.id.navigation, "field 'mNavigationView'");
    view = (View) finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = (FrameLayout) finder.castView(view, R.id.container, "field 'mContainer'");
    view = (View) finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'");
    target.mFocusView = (DrawableFocusView) finder.castView(view, R.id.focus_view, "field 'mFocusView'");
    // mEmptyView and mLoadingView are declared as plain View, so no cast is needed.
    view = (View) finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = (View) finder.findRequiredView(source, R.id.empty_title, "field 'mEmptyTitle'");
    target.mEmptyTitle = (TextView) finder.castView(view, R.id.empty_title, "field 'mEmptyTitle'");
    view = (View) finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = view;
  }

  /**
   * Clears exactly the fields bind set, so the views are not kept past the activity's end.
   */
  @Override public void unbind(T target) {
    target.mParentView = null;
    target.mNavigationView = null;
    target.mContainer = null;
    target.mFocusView = null;
    target.mEmptyView = null;
    target.mEmptyTitle = null;
    target.mLoadingView = null;
  }
}
