/*
 * Singleton that sends download events over UDP. The enum constant builds its common data once,
 * from the application context and the P2P version available at first use. setUDPPostfixHost sets
 * the postfix host that every later report passes to UDPEvent.
 */
package com.lordara.base.ndownload.report;

import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.ndownload.report.event.BaseEvent;
import com.lordara.base.ndownload.report.event.HttpEvent;
import com.zalnotix.base.reporter.UDPEvent;
import com.zalnotix.p2p.P2PManager;

public enum DownloadReporter {
    INSTANCE;

    private String postfixHost;
    private HttpCommonData mHttpCommonData;

    DownloadReporter() {
        mHttpCommonData = new HttpCommonData(BaseApplicationLike.getContext(), P2PManager.INSTANCE.getVersion());
    }

    public void setUDPPostfixHost(String postfixHost) {
        this.postfixHost = postfixHost;
    }

    public void report(HttpEvent event) {
        // A P2P version of 0 captured at construction is fetched again on each report, until the
        // P2P manager returns a non-zero value.
        if (mHttpCommonData.p2pversion == 0) {
            mHttpCommonData.p2pversion = P2PManager.INSTANCE.getVersion();
        }
        report(event, mHttpCommonData);
        DebugLogger.debug("udp", "http data comm = " + mHttpCommonData + " event = " + event);
    }

    private void report(BaseEvent event, CommonData commonData) {
        // Each report carries the event's own IDs, the shared common data and the event object
        // itself as the extension payload.
        new UDPEvent(event.eventId())
                .addCommonData(commonData)
                .addActionId(event.actionId())
                .addExtObj(event)
                .setLogTag("download")
                .prefix("devent")
                .postfix(postfixHost)
                .report();
    }
}
