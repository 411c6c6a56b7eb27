/*
 * Implements ConnectionListener with empty callbacks, so subclasses override only the events they
 * need; the constructor is protected, so it is created through subclasses.
 */
package com.zalnotix.qiyi.callback;

import com.velreren.tv.client.ConnectionListener;

public class ConnectionListenerAdapter implements ConnectionListener {

    protected ConnectionListenerAdapter() {
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onAuthSuccess() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onError(int reason) {

    }
}
