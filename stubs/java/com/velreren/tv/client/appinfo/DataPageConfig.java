// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program); here that app is never reached: connecting fails (app absent), and every
// command ends in a "not initialized" result.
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
