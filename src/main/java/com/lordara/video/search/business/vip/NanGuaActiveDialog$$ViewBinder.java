/*
 * Connects NanGuaActiveDialog to its layout. bind looks up each of the dialog's views by resource
 * id, stores them in its fields, and sends clicks on the activate and change-account buttons to
 * the dialog's handlers. unbind clears those fields again. bind must run after the content view
 * exists, because every lookup is required.
 */
package com.lordara.video.search.business.vip;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;

public class NanGuaActiveDialog$$ViewBinder<T extends NanGuaActiveDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_activate_card_sn, "field 'tvCardSn'");
    target.tvCardSn = finder.castView(view, R.id.tv_activate_card_sn, "field 'tvCardSn'");
    view = finder.findRequiredView(source, R.id.tv_activate_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_activate_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.bt_activate, "field 'btnActive' and method 'onActivateClick'");
    target.btnActive = view;
    // DebouncingOnClickListener drops a repeat click that arrives before it re-enables itself, so
    // a double press does not start activation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onActivateClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_activate_text, "field 'tvBtnText'");
    target.tvBtnText = finder.castView(view, R.id.tv_activate_text, "field 'tvBtnText'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = view;
    view = finder.findRequiredView(source, R.id.iv_activate_success, "field 'ivSuccess'");
    target.ivSuccess = view;
    view = finder.findRequiredView(source, R.id.view_cardSn, "field 'vCardSn'");
    target.vCardSn = view;
    view = finder.findRequiredView(source, R.id.view_account, "field 'vAccount'");
    target.vAccount = view;
    view = finder.findRequiredView(source, R.id.view_tips, "field 'vTips'");
    target.vTips = view;
    view = finder.findRequiredView(source, R.id.view_error, "field 'tvError'");
    target.tvError = finder.castView(view, R.id.view_error, "field 'tvError'");
    // The change-account button has no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_change_account, "method 'onChangeAccountClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onChangeAccountClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvCardSn = null;
    target.tvPhone = null;
    target.btnActive = null;
    target.tvBtnText = null;
    target.loadingView = null;
    target.ivSuccess = null;
    target.vCardSn = null;
    target.vAccount = null;
    target.vTips = null;
    target.tvError = null;
  }
}
