package com.lordara.base.version.udp;

import android.content.Context;

import com.lordara.base.app.DeviceUuid;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.DeviceIdUtils;
import com.lordara.base.version.udp.event.BaseEvent;
import com.zalnotix.base.reporter.UDPEvent;

import java.io.Serializable;

/**
 * Reports the steps of the self-update flow (found, shown, clicked, downloaded, installed) as UDP
 * events, each with the installed and the offered version code.
 */
public enum VersionReporter {
    INSTANCE;

    /**
     * UDP event id of the self-update events.
     */
    private static final short EVENT_ID = 0x601;

    private String postfixHost;

    /**
     * Sets the UDP postfix host; until then reports go out with a null postfix.
     */
    public void init(String postfixHost) {
        this.postfixHost = postfixHost;
    }

    public void report(Context context, BaseEvent event, int fromVersion, int toVersion) {
        if (context == null || event == null) {
            return;
        }
        VersionCommonData commonData = new VersionCommonData(context, fromVersion, toVersion);
        new UDPEvent(EVENT_ID)
                .addCommonData(commonData)
                .addActionId(event.actionId())
                .addExtObj(event)
                .setLogTag("version")
                .prefix("vevent")
                .postfix(postfixHost)
                .report();
        DebugLogger.debug("VManager", "version report " + event + " from " + fromVersion + " to " + toVersion);
    }

    static class VersionCommonData implements Serializable {
        String packagename;
        int fromversion;
        int toversion;
        String uuid;
        String model;

        VersionCommonData(Context context, int fromVersion, int toVersion) {
            packagename = context.getPackageName();
            fromversion = fromVersion;
            toversion = toVersion;
            uuid = DeviceUuid.getUuid(context);
            model = DeviceIdUtils.getModel();
        }
    }
}
