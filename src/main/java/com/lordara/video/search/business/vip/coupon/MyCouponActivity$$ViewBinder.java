/*
 * Binds MyCouponActivity's container, focus frame, loading, empty and empty-title fields to their
 * views by id, each lookup failing if the view is absent, and nulls all five on unbind.
 */
package com.lordara.video.search.business.vip.coupon;

import android.view.View;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class MyCouponActivity$$ViewBinder<T extends MyCouponActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coupon_container, "field 'mContainerView'");
    target.mContainerView = finder.castView(view, R.id.coupon_container, "field 'mContainerView'");
    view = finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'");
    target.mFocusView = finder.castView(view, R.id.focus_view, "field 'mFocusView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    // The loading and empty fields are plain View, so the found view is stored without a cast.
    target.mLoadingView = view;
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.empty_title, "field 'mEmptyTitle'");
    target.mEmptyTitle = finder.castView(view, R.id.empty_title, "field 'mEmptyTitle'");
  }

  @Override
  public void unbind(T target) {
    target.mContainerView = null;
    target.mFocusView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
    target.mEmptyTitle = null;
  }
}
