/*
 * Binds AccountActivity's annotated view fields with ButterKnife: bind looks up each view in the
 * source by its resource id and assigns it, and unbind clears the same eight fields.
 */
package com.lordara.video.search.business.vip.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountActivity$$ViewBinder<T extends AccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so every one
    // of these views must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.history_layout, "field 'mHistoryLayout'");
    target.mHistoryLayout = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = view;
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.empty2_title, "field 'mEmptyTitleView'");
    // Fields typed narrower than View go through castView, which checks the view's class and
    // reports the same field description on a mismatch.
    target.mEmptyTitleView = finder.<TextView>castView(view, R.id.empty2_title, "field 'mEmptyTitleView'");
    view = finder.findRequiredView(source, R.id.vip_icon, "field 'mVipIcon'");
    target.mVipIcon = finder.<CircleImageView>castView(view, R.id.vip_icon, "field 'mVipIcon'");
    view = finder.findRequiredView(source, R.id.name, "field 'mVipName'");
    target.mVipName = finder.<TextView>castView(view, R.id.name, "field 'mVipName'");
    view = finder.findRequiredView(source, R.id.account, "field 'mVipAccount'");
    target.mVipAccount = finder.<TextView>castView(view, R.id.account, "field 'mVipAccount'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.<RecyclerView>castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the views be released while the activity object still exists.
    target.mHistoryLayout = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
    target.mEmptyTitleView = null;
    target.mVipIcon = null;
    target.mVipName = null;
    target.mVipAccount = null;
    target.mRecyclerView = null;
  }
}
