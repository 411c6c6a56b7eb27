/*
 * Carries one int progress value, stored unchecked, so any int is accepted.
 */
package com.lordara.video.search.data.event;

public class AttDownloadEvent {
    public int progress;

    public AttDownloadEvent(int progress) {
        this.progress = progress;
    }
}
