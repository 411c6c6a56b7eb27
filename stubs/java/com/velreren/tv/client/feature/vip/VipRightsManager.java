// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program); here that app is never reached: connecting fails (app absent), and every
// command ends in a "not initialized" result.
package com.velreren.tv.client.feature.vip;

import com.velreren.tv.client.Result;

public interface VipRightsManager {

    /**
     * @return the state code of the activation code in data ("A00000" = activated)
     */
    Result<String> checkActivationCode(String code);
}
