/*
 * Sets the two broadcast action names that DebugInfoDialog listens for, built from the package
 * name, and returns the private "host" store from the SpManager.
 */
package com.lordara.base.version.util;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.device.sp.SpStore;
import com.lordara.base.version.ui.DebugInfoDialog;

public class VersionSetup {

    /**
     * 上报更新相关的状态信息给调试工具
     *
     * @param context 上下文
     */
    public static synchronized void initActions(Context context) {

        // The names are filled only while one of them is empty, so later calls keep the first
        // values. The synchronized modifier stops two threads from filling them at once.
        if (TextUtils.isEmpty(DebugInfoDialog.statusAction) || TextUtils.isEmpty(DebugInfoDialog.versionAction)) {

            String name = context.getPackageName();
            DebugInfoDialog.statusAction = "com.lordara.base.ACTION_V_STATUS_" + name;
            DebugInfoDialog.versionAction = "com.lordara.base.ACTION_V_VERSION_" + name;

        }

    }

    public static SpStore getHostConfig(Context ctx) {
        return BaseApplicationLike.getSpManager().getStore(ctx, "host", Context.MODE_PRIVATE, false);
    }

}
