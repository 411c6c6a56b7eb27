/*
 * Binds the activation screen's views for ButterKnife. bind looks up each required view by
 * resource id in source, casts it to the type of the matching field and stores it on the target
 * activity. unbind sets the same nine fields back to null, so the activity no longer holds the
 * views. findRequiredView fails with the quoted field description when an id is missing, so every
 * id listed here must exist in the inflated layout.
 */
package com.lordara.video.search.business.vip;

import android.view.View;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class TencentVipActivateActivity$$ViewBinder<T extends TencentVipActivateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order. Each castView converts the found View to whatever type the target
   * field declares, for example wv_qr_code into the web view field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_qr_code, "field 'wvQrCode'");
    target.wvQrCode = finder.castView(view, R.id.wv_qr_code, "field 'wvQrCode'");
    view = finder.findRequiredView(source, R.id.tv_vip_card_title, "field 'tvVipCardTitle'");
    target.tvVipCardTitle = finder.castView(view, R.id.tv_vip_card_title, "field 'tvVipCardTitle'");
    view = finder.findRequiredView(source, R.id.tv_active_scan_note, "field 'tvActiveScanNote'");
    target.tvActiveScanNote = finder.castView(view, R.id.tv_active_scan_note, "field 'tvActiveScanNote'");
    view = finder.findRequiredView(source, R.id.tv_active_error_note, "field 'tvActiveErrorNote'");
    target.tvActiveErrorNote = finder.castView(view, R.id.tv_active_error_note, "field 'tvActiveErrorNote'");
    view = finder.findRequiredView(source, R.id.tv_active_status, "field 'tvActiveStatus'");
    target.tvActiveStatus = finder.castView(view, R.id.tv_active_status, "field 'tvActiveStatus'");
    view = finder.findRequiredView(source, R.id.active_status_view, "field 'activeStatusView'");
    target.activeStatusView = finder.castView(view, R.id.active_status_view, "field 'activeStatusView'");
    view = finder.findRequiredView(source, R.id.loading_bar, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.loading_bar, "field 'loadingBar'");
    view = finder.findRequiredView(source, R.id.active_error_note_view, "field 'activeErrorNoteView'");
    target.activeErrorNoteView = finder.castView(view, R.id.active_error_note_view, "field 'activeErrorNoteView'");
    view = finder.findRequiredView(source, R.id.tv_receive_hint, "field 'tvReceiveHint'");
    target.tvReceiveHint = finder.castView(view, R.id.tv_receive_hint, "field 'tvReceiveHint'");
  }

  /**
   * Clears exactly the fields that bind assigned. A field added to bind without a matching null
   * here would keep its view referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.wvQrCode = null;
    target.tvVipCardTitle = null;
    target.tvActiveScanNote = null;
    target.tvActiveErrorNote = null;
    target.tvActiveStatus = null;
    target.activeStatusView = null;
    target.loadingBar = null;
    target.activeErrorNoteView = null;
    target.tvReceiveHint = null;
  }
}
