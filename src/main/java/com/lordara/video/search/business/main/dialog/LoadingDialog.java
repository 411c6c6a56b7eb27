/*
 * Shows a blurred loading dialog that can close itself a set number of seconds after each show.
 */
package com.lordara.video.search.business.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.lordara.video.search.R;
import com.zalnotix.ui.base.app.BlurDialog;

public class LoadingDialog extends BlurDialog {

    private int delaySeconds;

    /**
     * A Handler made with no Looper argument binds to the constructing thread, so the delayed
     * dismiss runs on that thread.
     */
    private final Handler handler = new Handler();

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public LoadingDialog(Context context) {
        super(context);
        setBlurRadius(15);
        setContentView(R.layout.dialog_warun_loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setDelaySeconds(int seconds){
        delaySeconds = seconds;
    }

    @Override
    public void show() {
        super.show();
        // Removing any pending dismiss before posting makes a repeated show restart the countdown
        // rather than stack timers. With delaySeconds 3 the dialog dismisses 3000 ms after the
        // latest show; with 0 or less it stays until it is closed elsewhere.
        handler.removeCallbacks(dismissRunnable);
        if(delaySeconds > 0){
            handler.postDelayed(dismissRunnable, delaySeconds * 1000);
        }
    }
}
