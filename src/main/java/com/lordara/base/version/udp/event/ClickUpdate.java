package com.lordara.base.version.udp.event;

/**
 * The user chose to update in the update dialog.
 */
public class ClickUpdate extends BaseEvent {

    public ClickUpdate() {
    }

    @Override
    public int actionId() {
        return 3;
    }
}
