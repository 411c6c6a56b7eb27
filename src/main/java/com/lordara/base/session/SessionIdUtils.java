package com.lordara.base.session;

import android.content.Context;

import com.lordara.base.device.DeviceIdUtils;
import com.lordara.base.device.Md5Utils;

import java.util.UUID;

public final class SessionIdUtils {

    private SessionIdUtils() {
    }

    /**
     * A new id for each app session: the md5 of the device uuid, the time and a random uuid.
     */
    public static String createSessionId(Context context) {
        return Md5Utils.md5String(DeviceIdUtils.getUuid(context) + System.currentTimeMillis() + UUID.randomUUID());
    }
}
