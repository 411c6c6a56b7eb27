/*
 * Empty type whose instances differ only by class, carrying no fields.
 */
package com.lordara.video.search.data.event;

public class ClearPlayTaskEvent {
}
