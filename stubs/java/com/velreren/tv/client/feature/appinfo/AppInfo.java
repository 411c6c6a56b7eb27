// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program): here it connects when that app is installed on the box, opens its pages
// by intent to it, and keeps that app's sign-in and card state (QiyiClient).
package com.velreren.tv.client.feature.appinfo;

/**
 * An installed iQiyi TV app answering the app info request.
 */
public class AppInfo {
    private String packageName;
    private String uuid;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUUid() {
        return uuid;
    }

    public void setUUid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "AppInfo{packageName=" + packageName + ", uuid=" + uuid + '}';
    }
}
