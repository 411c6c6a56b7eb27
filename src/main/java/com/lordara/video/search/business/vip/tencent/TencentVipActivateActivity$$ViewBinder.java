/*
 * Binds the nine view fields of TencentVipActivateActivity to views found by resource id, and
 * clears the same fields again when unbind is called.
 */
package com.lordara.video.search.business.vip.tencent;

import android.view.View;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

/**
 * The bound on T lets this binder write the activity's package-private view fields directly, on
 * the activity itself or on any subclass of it.
 */
public class TencentVipActivateActivity$$ViewBinder<T extends com.lordara.video.search.business.vip.tencent.TencentVipActivateActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each pair of lines looks up a required view by id in source, then casts it to the
        // field's declared type. The quoted field description is used in the error raised when an
        // id is missing, and such an error stops binding of every field after it.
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

    @Override
    public void unbind(T target) {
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
