/*
 * Shows a blurred confirmation dialog whose left button confirms and right button cancels, passing
 * each choice to an optional LogoutListener and then dismissing itself.
 */
package com.lordara.video.search.business.history;

import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordara.video.search.R;
import com.zalnotix.ui.base.app.BlurDialog;

class LogoutDialog extends BlurDialog {

    private LogoutListener listener;

    LogoutDialog(Context context, LogoutListener listener) {
        super(context);
        this.listener = listener;

        // Blur radius and content view are set in the constructor, so the buttons exist by the
        // time onCreate binds them.
        setBlurRadius(15);
        setContentView(R.layout.dialog_logout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.left_btn)
    public void onOkClick() {
        if (listener != null) {
            listener.onConfirm();
        }

        // Dismissal happens even when no listener was supplied.
        dismiss();
    }

    @OnClick(R.id.right_btn)
    public void onCancelClick() {
        if (listener != null) {
            listener.onCancel();
        }

        dismiss();
    }

    interface LogoutListener {
        void onConfirm();
        void onCancel();
    }
}
