/*
 * Fieldless type with an explicit no-argument constructor that does nothing.
 */
package com.lordara.video.search.data.event;

public class NoUpdateEvent {

    public NoUpdateEvent() {

    }
}
