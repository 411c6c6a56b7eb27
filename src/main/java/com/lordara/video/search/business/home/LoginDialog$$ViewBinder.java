/*
 * Looks up the four views of a LoginDialog by resource id and assigns them to its fields in bind,
 * then clears the same fields in unbind. Every lookup is required, so a layout missing any of
 * these ids fails at bind time, and the quoted field name is what the failure message reports.
 */
package com.lordara.video.search.business.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class LoginDialog$$ViewBinder<T extends LoginDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.background, "field 'mBgView'");
    target.mBgView = finder.castView(view, R.id.background, "field 'mBgView'");
    view = finder.findRequiredView(source, R.id.qr_code, "field 'mQrCodeView'");
    target.mQrCodeView = finder.castView(view, R.id.qr_code, "field 'mQrCodeView'");
    view = finder.findRequiredView(source, R.id.tv_wa_icon, "field 'tvWaIcon'");
    target.tvWaIcon = finder.castView(view, R.id.tv_wa_icon, "field 'tvWaIcon'");
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, R.id.tv_msg, "field 'tvMsg'");
  }

  @Override
  public void unbind(T target) {
    target.mBgView = null;
    target.mQrCodeView = null;
    target.tvWaIcon = null;
    target.tvMsg = null;
  }
}
