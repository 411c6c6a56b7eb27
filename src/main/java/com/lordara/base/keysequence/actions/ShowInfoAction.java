/*
 * Sends a SHOW_INFO broadcast through the application context once the sequence stored in the
 * kp_showinfo string resource is typed.
 */
package com.lordara.base.keysequence.actions;

import android.app.Activity;
import android.content.Intent;

import com.lordara.base.R;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.keysequence.KeySequenceHandler;

/**
 * 发送显示信息的广播
 */
public class ShowInfoAction extends KeySequenceHandler {
    public ShowInfoAction() {
        super(BaseApplicationLike.getContext().getString(R.string.kp_showinfo));
    }

    @Override
    public void onMatched(Activity context) {
        Intent intent = new Intent("com.zalnotix.action.SHOW_INFO");
        context.getApplicationContext().sendBroadcast(intent);
    }
}
