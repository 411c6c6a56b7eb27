/*
 * Fills the four bound views of a ChoiceFragment from the inflated content view and sets them to
 * null in unbind. Two views are cast to their field types, while the filter parent and the loading
 * view are stored as plain View with no cast. Every lookup is required, so a layout without any of
 * these ids fails during bind.
 */
package com.lordara.video.search.business.subclass;

import android.view.View;

import butterknife.ButterKnife;

import com.zalnotix.tvlayout.TvRelativeLayout;
import com.lordara.video.search.R;

public class ChoiceFragment$$ViewBinder<T extends ChoiceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parent, "field 'mParentView'");
    target.mParentView = finder.castView(view, R.id.parent, "field 'mParentView'");
    view = finder.findRequiredView(source, R.id.filter_parent, "field 'mFilterParentView'");
    target.mFilterParentView = view;
    view = finder.findRequiredView(source, R.id.filter, "field 'mFilterView'");
    target.mFilterView = finder.castView(view, R.id.filter, "field 'mFilterView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = view;
  }

  @Override
  public void unbind(T target) {
    target.mParentView = null;
    target.mFilterParentView = null;
    target.mFilterView = null;
    target.mLoadingView = null;
  }
}
