// Stand-in for the Baidu location SDK, which no registry serves. Locating needs the device's
// location service and Baidu's servers; this stand-in has neither, so every start reports
// "no fix" (a BDLocation without coordinates, city or country) through the registered listener.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Location client: the option, the listeners, start and stop.
 */
public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts locating: the listeners get one result without a fix, on the main thread.
     */
    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation none = new BDLocation();
                for (BDLocationListener l : listeners) {
                    l.onReceiveLocation(none);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
