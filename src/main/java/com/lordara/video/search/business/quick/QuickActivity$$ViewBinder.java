/*
 * Assigns QuickActivity's four view fields from the views found by id in the source, and clears
 * them again on unbind. Each lookup uses findRequiredView, so binding fails if an id is missing
 * from the layout.
 */
package com.lordara.video.search.business.quick;

import android.view.View;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

/**
 * Assigns each bound field of QuickActivity by view id, as ButterKnife.bind looks up for the
 * activity's class.
 */
public class QuickActivity$$ViewBinder<T extends QuickActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tag_layout, "field 'mTagLayout'");
    // The tag layout and recycler view are cast to their field types; the loading and empty views
    // stay plain Views.
    target.mTagLayout = finder.castView(view, R.id.tag_layout, "field 'mTagLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = view;
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = view;
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields after unbind keeps the activity from holding on to views of its old
    // layout.
    target.mTagLayout = null;
    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
  }
}
