/*
 * Binds YoukuFailDialog's two text fields and sends clicks on the retry button to onActivateClick,
 * for ButterKnife.bind(this) in the dialog's onCreate. The button is not stored in any field, so
 * unbind clears only the two text views.
 */
package com.lordara.video.search.business.vip;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;

public class YoukuFailDialog$$ViewBinder<T extends YoukuFailDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_activate_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_activate_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_activate_status_code, "field 'tvCode'");
    target.tvCode = finder.castView(view, R.id.tv_activate_status_code, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.btn_youku_activate, "method 'onActivateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActivateClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvPhone = null;
    target.tvCode = null;
  }
}
