/*
 * Dialog whose window is transparent and stretched to fill the screen, using the
 * TranslucentFullScreenWindow theme unless another theme is given. Every setContentView overload
 * calls the superclass first and then reapplies these window attributes, so the layout is fixed
 * whenever content is set.
 */
package com.zalnotix.ui.base.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalnotix.ui.base.R;

public class TranslucentDialog extends Dialog {

    public TranslucentDialog(Context context) {
        this(context, R.style.TranslucentFullScreenWindow);
    }

    public TranslucentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Gravity FILL together with MATCH_PARENT width and height stretches the window across the
     * screen, and the transparent background leaves only the content visible.
     */
    private void setWindowAttributes() {
        final Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.FILL);
            window.setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The attributes are read, changed and written back, because changing the params
            // object does not take effect until setAttributes is called.
            window.setAttributes(params);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setWindowAttributes();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setWindowAttributes();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setWindowAttributes();
    }
}
