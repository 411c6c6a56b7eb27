package com.lordara.base.version.udp.event;

/**
 * The app runs a higher version than the one last recorded: the update was installed.
 */
public class UpdateSuccess extends BaseEvent {

    public UpdateSuccess() {
    }

    @Override
    public int actionId() {
        return 8;
    }
}
