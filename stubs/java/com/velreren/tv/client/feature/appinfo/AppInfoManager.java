// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program): here it connects when that app is installed on the box, opens its pages
// by intent to it, and keeps that app's sign-in and card state (QiyiClient).
package com.velreren.tv.client.feature.appinfo;

import com.velreren.tv.client.Result;

import java.util.List;

public interface AppInfoManager {

    /**
     * Asks the installed iQiyi TV apps for their info; blocks, so not on the main thread.
     */
    Result<List<AppInfo>> getAppInfos(String apiKey);
}
