/*
 * Binds YoukuActiveDialog's annotated fields to views in its layout and wires three click
 * handlers, for ButterKnife.bind(this) in the dialog's onCreate. bind looks up each id with
 * findRequiredView, which fails with the quoted description when the view is missing, then casts
 * it to the field's type. unbind clears every field so the dialog no longer references the views.
 */
package com.lordara.video.search.business.vip;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;

public class YoukuActiveDialog$$ViewBinder<T extends YoukuActiveDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.edit_phone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.edit_verification_code, "field 'editVerificationCode'");
    target.editVerificationCode = finder.castView(view, R.id.edit_verification_code, "field 'editVerificationCode'");
    view = finder.findRequiredView(source, R.id.img_verification_code, "field 'imgVerificationCode'");
    target.imgVerificationCode = finder.castView(view, R.id.img_verification_code, "field 'imgVerificationCode'");
    // This view both fills a field and gets a click listener; DebouncingOnClickListener filters
    // rapid repeat clicks, so one press triggers one image reload.
    view = finder.findRequiredView(source, R.id.img_verification_image, "field 'imgVerificationImage' and method 'onLoadNewImgCodeClick'");
    target.imgVerificationImage = finder.castView(view, R.id.img_verification_image, "field 'imgVerificationImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLoadNewImgCodeClick(p0);
      }
    });
    // Clicks on the activate button go to onActivateClick, which validates the inputs and sends
    // the activation request.
    view = finder.findRequiredView(source, R.id.bt_activate, "field 'btActivate' and method 'onActivateClick'");
    target.btActivate = finder.castView(view, R.id.bt_activate, "field 'btActivate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActivateClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.focus_view, "field 'focusView'");
    target.focusView = finder.castView(view, R.id.focus_view, "field 'focusView'");
    // Clicking the countdown view requests an SMS code through onGetVerificationCode.
    view = finder.findRequiredView(source, R.id.countdown_view, "field 'countdownView' and method 'onGetVerificationCode'");
    target.countdownView = finder.castView(view, R.id.countdown_view, "field 'countdownView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetVerificationCode(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_active_error_tip, "field 'errorTip'");
    target.errorTip = finder.castView(view, R.id.tv_active_error_tip, "field 'errorTip'");
  }

  /**
   * Listeners set in bind are left on the views; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.editPhone = null;
    target.editVerificationCode = null;
    target.imgVerificationCode = null;
    target.imgVerificationImage = null;
    target.btActivate = null;
    target.focusView = null;
    target.countdownView = null;
    target.errorTip = null;
  }
}
