/*
 * Turns every broadcast it receives into a NetworkChangeEvent on the default bus, without reading
 * the intent's action or extras.
 */
package com.lordara.video.search.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordara.video.search.data.event.NetworkChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * Package: com.lordara.video.search.receiver
 */

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new NetworkChangeEvent());
    }
}
