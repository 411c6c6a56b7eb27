// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program): here it connects when that app is installed on the box, opens its pages
// by intent to it, and keeps that app's sign-in and card state (QiyiClient).
package com.velreren.tv.client.feature.vip;

import com.velreren.tv.client.Result;

public interface VipRightsManager {

    /**
     * @return the state code of the activation code in data ("A00000" = not yet activated, "Q00303" = activated)
     */
    Result<String> checkActivationCode(String code);
}
