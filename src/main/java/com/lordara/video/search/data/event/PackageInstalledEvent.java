/*
 * Stores one package name string in the public field mPackageName.
 */
package com.lordara.video.search.data.event;

/**
 * App安装成功的Event
 *
 */
public class PackageInstalledEvent {

    public String mPackageName;

    public PackageInstalledEvent(String packageName) {
        this.mPackageName = packageName;
    }
}
