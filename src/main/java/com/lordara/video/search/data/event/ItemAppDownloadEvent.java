/*
 * Carries one package name string, stored exactly as given, null included.
 */
package com.lordara.video.search.data.event;

public class ItemAppDownloadEvent {

    public String downloadPackageName;

    public ItemAppDownloadEvent(String downloadPackageName) {
        this.downloadPackageName = downloadPackageName;
    }
}
