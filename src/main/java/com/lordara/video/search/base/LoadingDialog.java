/*
 * Blurred loading dialog using the dialog_loading layout with blur radius 80, both applied in the
 * constructor so they are in place before the dialog is first shown.
 */
package com.lordara.video.search.base;

import android.content.Context;
import android.os.Bundle;

import com.lordara.video.search.R;
import com.zalnotix.ui.base.app.BlurDialog;

/**
 * 功能: loading框
 */

public class LoadingDialog extends BlurDialog {

    public LoadingDialog(Context context) {
        super(context);
        setBlurRadius(80);

        setContentView(R.layout.dialog_loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
