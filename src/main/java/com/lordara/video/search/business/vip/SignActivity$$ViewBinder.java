/*
 * Binds the sign-in screen's container, gold count, message, description, button and loading view
 * to the activity's fields by id, casting the text views and button to their declared types;
 * unbind nulls all six fields. The fields must stay non-private to be set here.
 */
package com.lordara.video.search.business.vip;

import android.view.View;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class SignActivity$$ViewBinder<T extends SignActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if its id is absent, so every one of these
    // views must exist in the layout.
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = view;
    view = finder.findRequiredView(source, R.id.gold, "field 'mGoldText'");
    target.mGoldText = finder.castView(view, R.id.gold, "field 'mGoldText'");
    view = finder.findRequiredView(source, R.id.msg, "field 'mSignMsg'");
    target.mSignMsg = finder.castView(view, R.id.msg, "field 'mSignMsg'");
    view = finder.findRequiredView(source, R.id.description, "field 'mSignDes'");
    target.mSignDes = finder.castView(view, R.id.description, "field 'mSignDes'");
    view = finder.findRequiredView(source, R.id.button, "field 'mSignButton'");
    target.mSignButton = finder.castView(view, R.id.button, "field 'mSignButton'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = view;
  }

  @Override
  public void unbind(T target) {
    target.mContainer = null;
    target.mGoldText = null;
    target.mSignMsg = null;
    target.mSignDes = null;
    target.mSignButton = null;
    target.mLoadingView = null;
  }
}
