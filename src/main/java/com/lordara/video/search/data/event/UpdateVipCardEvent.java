/*
 * Carries an int cardType, stored as given with no range check.
 */
package com.lordara.video.search.data.event;

public class UpdateVipCardEvent {

    public int cardType;

    public UpdateVipCardEvent(int cardType) {
        this.cardType = cardType;
    }
}
