// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program); here that app is never reached: connecting fails (app absent), and every
// command ends in a "not initialized" result.
package com.velreren.tv.client.feature.account;

import com.velreren.tv.client.Result;

public interface AccountManager {

    /**
     * @return the login status code; not 0 while no account is reachable
     */
    int getStatus();

    Result<VipInfo> getVipInfo();
}
