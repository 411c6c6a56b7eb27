// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program): here it connects when that app is installed on the box, opens its pages
// by intent to it, and keeps that app's sign-in and card state (QiyiClient).
package com.velreren.tv.client.appinfo;

import android.os.Bundle;

import com.velreren.tv.client.NotInitializedException;

/**
 * Sends command bundles to the iQiyi TV app. There is no connection to that app here, so every
 * invoke throws NotInitializedException, which the commands turn into code 3.
 */
public final class CommandDispatcher {
    private static final CommandDispatcher INSTANCE = new CommandDispatcher();

    private CommandDispatcher() {
    }

    public static CommandDispatcher getInstance() {
        return INSTANCE;
    }

    public Bundle invoke(Bundle bundle) throws Exception {
        throw new NotInitializedException("not connected to the iQiyi TV app");
    }
}
