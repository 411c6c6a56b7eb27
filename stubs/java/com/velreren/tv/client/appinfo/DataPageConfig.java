// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program): here it connects when that app is installed on the box, opens its pages
// by intent to it, and keeps that app's sign-in and card state (QiyiClient).
package com.velreren.tv.client.appinfo;

/**
 * Page size of list commands.
 */
public final class DataPageConfig {
    private static int pageSize = 60;

    private DataPageConfig() {
    }

    public static int getPageSize() {
        return pageSize;
    }
}
