package com.lordara.base.version.udp.event;

/**
 * The update package download started.
 */
public class DownloadStart extends BaseEvent {

    public DownloadStart() {
    }

    @Override
    public int actionId() {
        return 5;
    }
}
