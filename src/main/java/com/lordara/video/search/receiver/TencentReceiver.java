/*
 * Handles one login-response action from an external TV app. It saves the login status and type in
 * Session and posts a check event, flagged by whether login_type matches a fixed type string. It
 * reports a login once if a pending-report flag was set.
 */
package com.lordara.video.search.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.event.CheckTencentEvent;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

import de.greenrobot.event.EventBus;

/**
 * Package: com.lordara.video.search.receiver
 */

public class TencentReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.tencent.qqlivetv.login.rsp".equals(action)) {
            handleLoginResult(intent);
        }
    }

    public void handleLoginResult(Intent intent) {
        // A missing status extra becomes -1, which, like any value other than 1, clears the order
        // flag.
        int mLoginStatus = intent.getIntExtra("login_status", -1);
        String mLoginType = intent.getStringExtra("login_type");
        Session.setOrderFlag(mLoginStatus == 1);
        Session.setExtraInfo(mLoginType);
        EventBus.getDefault().post(new CheckTencentEvent("qq".equals(mLoginType)));

        if (mLoginStatus == 1 && SpHelper.getInstance().getBoolean("NeedReportTX", false)) {
            DplusReportHelper.reportAppLoggedIn("腾讯", "", "");
        }
        // The flag is removed whatever the status, so a failed login also drops the pending
        // report.
        SpHelper.getInstance().remove("NeedReportTX");
        if (DebugLogger.isEnabled()) {
            LogUtils.log("TencentReceiver", "mLoginStatus = " + mLoginStatus + ", type = " + mLoginType);
        }
    }
}
