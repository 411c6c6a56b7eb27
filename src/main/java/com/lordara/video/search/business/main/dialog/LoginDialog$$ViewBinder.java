/*
 * Generated ButterKnife binder for LoginDialog. bind looks up five views by id and stores them in
 * the dialog's package-visible fields, failing if the layout lacks any of them. unbind nulls all
 * five so the dialog no longer holds them.
 */
package com.lordara.video.search.business.main.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class LoginDialog$$ViewBinder<T extends LoginDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.background, "field 'mBgView'");
    target.mBgView = finder.castView(view, R.id.background, "field 'mBgView'");
    view = finder.findRequiredView(source, R.id.qr_code, "field 'mQrCodeView'");
    target.mQrCodeView = finder.castView(view, R.id.qr_code, "field 'mQrCodeView'");
    view = finder.findRequiredView(source, R.id.tv_wa_icon, "field 'tvWaIcon'");
    target.tvWaIcon = finder.castView(view, R.id.tv_wa_icon, "field 'tvWaIcon'");
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, R.id.tv_msg, "field 'tvMsg'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    // mLoadingView is declared as a plain View, so it is stored without a cast.
    target.mLoadingView = view;
  }

  @Override public void unbind(T target) {
    target.mBgView = null;
    target.mQrCodeView = null;
    target.tvWaIcon = null;
    target.tvMsg = null;
    target.mLoadingView = null;
  }
}
