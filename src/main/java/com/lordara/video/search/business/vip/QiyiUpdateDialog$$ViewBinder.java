/*
 * Binds the dialog's two message texts, install button, progress bar and info row to its fields by
 * id, and routes the button's click to onInstallClick. Unbind nulls the five fields but leaves the
 * click listener on the view.
 */
package com.lordara.video.search.business.vip;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;

public class QiyiUpdateDialog$$ViewBinder<T extends QiyiUpdateDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.install_msg, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, R.id.install_msg, "field 'tvMsg'");
    view = finder.findRequiredView(source, R.id.qiyi_msg, "field 'tvQiyiMsg'");
    target.tvQiyiMsg = finder.castView(view, R.id.qiyi_msg, "field 'tvQiyiMsg'");
    // One lookup serves both the field and the click handler, so the description names both for a
    // missing-view error.
    view = finder.findRequiredView(source, R.id.install_btn, "field 'btnInstall' and method 'onInstallClick'");
    target.btnInstall = finder.castView(view, R.id.install_btn, "field 'btnInstall'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier one is still pending, so
    // a quick double press triggers one install or retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onInstallClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.install_bar, "field 'pbInstall'");
    target.pbInstall = finder.castView(view, R.id.install_bar, "field 'pbInstall'");
    view = finder.findRequiredView(source, R.id.ll_install_info, "field 'llInfo'");
    target.llInfo = finder.castView(view, R.id.ll_install_info, "field 'llInfo'");
  }

  @Override
  public void unbind(T target) {
    target.tvMsg = null;
    target.tvQiyiMsg = null;
    target.btnInstall = null;
    target.pbInstall = null;
    target.llInfo = null;
  }
}
