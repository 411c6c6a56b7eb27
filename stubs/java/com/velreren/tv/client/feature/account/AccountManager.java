// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program): here it connects when that app is installed on the box, opens its pages
// by intent to it, and keeps that app's sign-in and card state (QiyiClient).
package com.velreren.tv.client.feature.account;

import com.velreren.tv.client.Result;

public interface AccountManager {

    /**
     * @return the login status code: 1 while an account is signed in to the TV app, else 0
     */
    int getStatus();

    Result<VipInfo> getVipInfo();
}
