/*
 * Shows a full-screen confirmation dialog with a transparent outer background, a message and two
 * buttons, and reports the chosen button through a Callback. Both buttons share one click
 * listener: it reads the clicked view's id, calls onSure or onCancel on the listener if one is
 * set, and then dismisses. The Enter and D-pad center keys and the back key only dismiss, without
 * calling the callback. The views are inflated in the constructor, so setMessage can be called
 * before show.
 */
package com.lordara.video.search.business.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordara.video.search.R;

public class ConfirmDialog extends Dialog {

    private Button cancelButton;
    private Button sureButton;
    private TextView messageView;
    public Callback listener;

    public ConfirmDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        initViews(context);
    }

    private void initViews(Context context) {
        if (getWindow() != null)
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 最外层背景全透明

        View view = LayoutInflater.from(context).inflate(R.layout.desgin_window_skipdialog, null);
        setContentView(view);
        // The cast means the context passed in must be an Activity; any other Context throws
        // ClassCastException here.
        setOwnerActivity((Activity) context);

        messageView = (TextView) view.findViewById(R.id.tv_text);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        sureButton = (Button) view.findViewById(R.id.btn_sure);

        cancelButton.setOnClickListener(clickListener);
        sureButton.setOnClickListener(clickListener);

        // Gives the confirm button the initial focus, so the first D-pad press acts on it.
        sureButton.requestFocus();
    }

    public void setMessage(String message) {
        // messageView is set in the constructor, so this guard only matters if the layout has no
        // tv_text view.
        if(messageView != null) {
            messageView.setText(message);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_cancel) {
                if (listener != null) {
                    listener.onCancel();
                }
            } else if (id == R.id.btn_sure) {
                if (listener != null) {
                    listener.onSure();
                }
            }
            // Runs for every click on either button, after the callback, so the dialog closes
            // whichever choice was made, even with no listener set.
            dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The superclass result is returned unchanged; the confirm keys only add a dismiss and do
        // not consume the event.
        boolean result = super.onKeyUp(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                onConfirmKey();
                break;
        }
        return result;
    }

    private void onConfirmKey() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    public void setListener(ConfirmDialog.Callback listener) {
        this.listener = listener;
    }

    /**
     * Only the two buttons reach these methods; closing by key or back does not call either one.
     */
    public interface Callback {
        void onSure();
        void onCancel();
    }

}
