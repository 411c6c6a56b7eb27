/*
 * Binds the login dialog's loading bar, QR image and tip text to its fields, failing at bind time
 * if the layout lacks any of these ids. unbind clears all three fields, and no click handling is
 * wired.
 */
package com.lordara.video.search.business.vip.buy;

import android.view.View;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class LoginDialog$$ViewBinder<T extends LoginDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.loading_bar, "field 'loadingBar'");
        target.loadingBar = finder.castView(view, R.id.loading_bar, "field 'loadingBar'");
        view = finder.findRequiredView(source, R.id.iv_login_qr, "field 'ivQrCode'");
        target.ivQrCode = finder.castView(view, R.id.iv_login_qr, "field 'ivQrCode'");
        view = finder.findRequiredView(source, R.id.tv_login_tip, "field 'tvTip'");
        target.tvTip = finder.castView(view, R.id.tv_login_tip, "field 'tvTip'");
    }

    @Override
    public void unbind(T target) {
        target.loadingBar = null;
        target.ivQrCode = null;
        target.tvTip = null;
    }
}
