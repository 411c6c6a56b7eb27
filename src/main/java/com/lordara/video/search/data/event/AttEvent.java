/*
 * An instance holds no data; only its class distinguishes it from others.
 */
package com.lordara.video.search.data.event;

public class AttEvent {
}
