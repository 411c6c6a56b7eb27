/*
 * Event carrying one int type code, stored without any range check.
 */
package com.lordara.video.search.data.event;

public class VipCardEvent {
    public int type;

    public VipCardEvent(int type) {
        this.type = type;
    }
}
