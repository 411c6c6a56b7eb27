package com.lordara.base.device;

import android.content.Context;
import android.os.Build;

/**
 * Serial number of the box.
 */
public class SnUtils {

    /**
     * The ro.serialno property, else Build.SERIAL; "" when neither is known.
     */
    @SuppressWarnings("deprecation")
    public static String getSn(Context context) {
        String sn = SystemPropUtils.get("ro.serialno", "");
        if (StringUtil.isEmpty(sn) || Build.UNKNOWN.equals(sn)) {
            sn = Build.SERIAL;
        }
        return sn == null || Build.UNKNOWN.equals(sn) ? "" : sn;
    }
}
