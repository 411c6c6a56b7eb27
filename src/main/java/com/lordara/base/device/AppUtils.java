package com.lordara.base.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.lordara.base.device.sp.SpManager;

import java.io.File;

public class AppUtils {

    private static final int[] keys = new int[16];

    private static volatile SpManager spManager;

    public static int[] getKeys() {
        return keys;
    }

    /**
     * True when the app was built debuggable (android:debuggable).
     */
    public static boolean isDebuggable(Context context) {
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static SpManager getSpManager(Context context) {
        if (spManager == null) {
            synchronized (AppUtils.class) {
                if (spManager == null) {
                    spManager = new SpManager(context.getApplicationContext());
                }
            }
        }
        return spManager;
    }

    /**
     * The LINKIN_CHANNEL meta-data of the app, "" when absent.
     */
    public static String getChannel(Context context) {
        return MetaDataUtils.getMetaString(context, "LINKIN_CHANNEL", "");
    }

    /**
     * Points the intent at the file with the given mime type, letting the receiver read it (and
     * write it when writable is true).
     */
    public static Intent buildIntent(Context context, Intent intent, String mimeType, String path, boolean writable) {
        Uri uri = Uri.fromFile(new File(path));
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (writable) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return intent;
    }
}
