/*
 * Binds PayDialog's price text, loading bar and QR image fields to their views by id, each lookup
 * failing if the view is absent, and clears all three fields on unbind.
 */
package com.lordara.video.search.business.vip.buy;

import android.view.View;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class PayDialog$$ViewBinder<T extends PayDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_vip_card_info, "field 'tvCardInfo'");
    target.tvCardInfo = finder.castView(view, R.id.tv_vip_card_info, "field 'tvCardInfo'");
    view = finder.findRequiredView(source, R.id.loading_bar, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.loading_bar, "field 'loadingBar'");
    view = finder.findRequiredView(source, R.id.iv_vip_card_qr, "field 'ivQrCode'");
    target.ivQrCode = finder.castView(view, R.id.iv_vip_card_qr, "field 'ivQrCode'");
  }

  @Override
  public void unbind(T target) {
    target.tvCardInfo = null;
    target.loadingBar = null;
    target.ivQrCode = null;
  }
}
