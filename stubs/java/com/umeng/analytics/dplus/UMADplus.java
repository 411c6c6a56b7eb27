// Stand-in for the Umeng dplus event API (UMADplus), which no registry serves. Super properties
// are kept in memory for the process; tracked events are recorded nowhere.
package com.umeng.analytics.dplus;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UMADplus {

    private static final Map<String, Object> sSuperProperties = new ConcurrentHashMap<>();

    public static void registerSuperProperty(Context context, String key, Object value) {
        if (key != null && value != null) {
            sSuperProperties.put(key, value);
        }
    }

    public static void track(Context context, String eventName, Map<String, Object> properties) {
    }
}
