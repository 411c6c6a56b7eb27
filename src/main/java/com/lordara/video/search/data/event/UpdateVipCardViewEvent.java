/*
 * Event wrapping one VipCard reference, stored exactly as passed, null included.
 */
package com.lordara.video.search.data.event;

import com.lordara.video.search.data.bean.VipCard;

public class UpdateVipCardViewEvent {
    public VipCard card;

    public UpdateVipCardViewEvent(VipCard card) {
        this.card = card;
    }
}
