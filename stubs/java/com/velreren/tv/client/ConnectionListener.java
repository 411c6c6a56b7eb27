// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program); here that app is never reached: connecting fails (app absent), and every
// command ends in a "not initialized" result.
package com.velreren.tv.client;

public interface ConnectionListener {

    void onConnected();

    void onAuthSuccess();

    void onDisconnected();

    /**
     * @param reason one of the QiyiClient.ERROR_* codes
     */
    void onError(int reason);
}
