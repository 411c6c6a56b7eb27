/*
 * Empty class with no fields or methods, identified solely by its type.
 */
package com.lordara.video.search.data.event;

public class AttDialogEvent {
}
