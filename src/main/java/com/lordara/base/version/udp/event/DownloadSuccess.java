package com.lordara.base.version.udp.event;

/**
 * The update package was downloaded (and verified) to path.
 */
public class DownloadSuccess extends BaseEvent {
    String path;

    public DownloadSuccess(String path) {
        this.path = path;
    }

    @Override
    public int actionId() {
        return 6;
    }
}
