package com.lordara.base.version.udp.event;

import java.io.Serializable;

/**
 * A step of the self-update flow, reported through VersionReporter. The action id tells the steps
 * apart; the event object itself is sent as the report's extra data.
 */
public abstract class BaseEvent implements Serializable {

    public abstract int actionId();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{actionId=" + actionId() + "}";
    }
}
