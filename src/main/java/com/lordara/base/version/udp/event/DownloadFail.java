package com.lordara.base.version.udp.event;

import android.content.Context;

import com.lordara.base.device.NetworkUtils;

/**
 * The update package download failed; network tells whether the device was online then.
 */
public class DownloadFail extends BaseEvent {
    String reason;
    boolean network;

    public DownloadFail(Context context, String reason) {
        this.reason = reason;
        this.network = NetworkUtils.isNetworkConnected(context);
    }

    @Override
    public int actionId() {
        return 7;
    }
}
