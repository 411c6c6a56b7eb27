/*
 * Carries one boolean, hasSlotView, set at construction but publicly mutable afterwards.
 */
package com.lordara.video.search.data.event;

/**
 * 将某views置顶
 *
 */
public class BringToFrontEvent {

    public boolean hasSlotView;

    public BringToFrontEvent(boolean hasSlotView) {
        this.hasSlotView = hasSlotView;
    }
}
