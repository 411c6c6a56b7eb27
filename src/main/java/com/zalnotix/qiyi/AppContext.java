package com.zalnotix.qiyi;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Application context for the iQiyi client, which also names the iQiyi TV app it targets.
 */
public class AppContext extends ContextWrapper {

    /** 爱奇艺 TV 应用包名 */
    private static final String TARGET_PACKAGE = "com.xunma.video";

    public AppContext(Context base) {
        super(base);
    }

    public String getTargetPackage() {
        return TARGET_PACKAGE;
    }
}
