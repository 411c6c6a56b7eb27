/*
 * Binds MainFragment's parent frame layout, RecyclerView and DrawableFocusView from the inflated
 * view on bind, and sets all three fields to null on unbind.
 */
package com.lordara.video.search.business.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseTvFrameLayout;
import com.lordara.video.search.view.focus.DrawableFocusView;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with the field description when its id is missing, so
   * fragment_main must contain parent, recycler_view and focus_view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parent, "field 'mParentView'");
    target.mParentView = (BaseTvFrameLayout) finder.castView(view, R.id.parent, "field 'mParentView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'");
    target.mFocusView = (DrawableFocusView) finder.castView(view, R.id.focus_view, "field 'mFocusView'");
  }

  /**
   * After unbind the fragment's view fields are null, so callers check mRecyclerView and
   * mFocusView against null.
   */
  @Override public void unbind(T target) {
    target.mParentView = null;
    target.mRecyclerView = null;
    target.mFocusView = null;
  }
}
