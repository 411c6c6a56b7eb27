package com.lordara.base.version.udp.event;

/**
 * The user dismissed the update dialog.
 */
public class CancelUpdate extends BaseEvent {

    public CancelUpdate() {
    }

    @Override
    public int actionId() {
        return 4;
    }
}
