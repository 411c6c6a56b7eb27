package com.lordara.base.version.udp.event;

/**
 * The update dialog was shown; cancelable is false for a forced update.
 */
public class ShowHint extends BaseEvent {
    boolean cancelable;

    public ShowHint(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public int actionId() {
        return 2;
    }
}
