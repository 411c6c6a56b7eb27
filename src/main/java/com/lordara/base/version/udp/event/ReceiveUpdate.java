package com.lordara.base.version.udp.event;

/**
 * The update check found a version; info is the reply as JSON.
 */
public class ReceiveUpdate extends BaseEvent {
    String info;

    public ReceiveUpdate(String info) {
        this.info = info;
    }

    @Override
    public int actionId() {
        return 1;
    }
}
