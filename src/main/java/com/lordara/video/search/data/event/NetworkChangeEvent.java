/*
 * Empty marker type holding no fields, so every instance carries the same information.
 */
package com.lordara.video.search.data.event;

public class NetworkChangeEvent {
}
