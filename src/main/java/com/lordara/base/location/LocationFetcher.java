/*
 * Runs one-shot location requests through the Baidu location SDK. locate records the callback,
 * lazily builds a client and listener, and starts the client. The listener handles each result on
 * a new thread. It writes a good result to persist system properties, then posts the outcome to
 * the UI thread. It then tears down the client, listener and option, but only if no newer request
 * has started.
 */
package com.lordara.base.location;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClient;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.device.SystemPropUtils;

public class LocationFetcher {

    private volatile LocationClient client;
    private com.baidu.location.BDLocationListener listener;
    private LocationClientOption option;
    private LocationCallback callback;
    /**
     * A counter bumped by each locate call, so a result can tell whether it belongs to the newest
     * request.
     */
    private volatile int requestId;


    public synchronized void locate(Context appContext, LocationCallback callback) {
        requestId++;
        this.callback = callback;
        // Reuses a client left over from a request whose teardown has not yet run.
        if (client == null) {
            client = new LocationClient(appContext);
        }
        LocationClientOption option = buildOption();
        this.client.setLocOption(option);
        if (listener == null) {
            listener = new BaiduLocationListener();
        }
        // Registration happens on every call, because teardown unregisters the listener and nulls
        // it.
        client.registerLocationListener(listener);
        client.start();
    }

    /**
     * 定位参数设置
     */
    LocationClientOption buildOption() {
        if (option == null) {
            option = new LocationClientOption();
            option.b(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // Coordinates come back in the bd09ll type; those values are what get written to the
            // properties.
            option.setCoorType("bd09ll");
            // A scan span of 0 is passed. The listener also stops the client after the first
            // result of the newest request.
            option.setScanSpan(0);
            option.a(true);
            option.e(false);
            option.d(false);
            option.c(false);
            option.i(false);
            option.e(false);
            option.g(false);
            option.h(false);
            option.f(false);
        }
        return option;
    }

    private LocationFetcher() {
    }

    public static final LocationFetcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Non-static so it can read and clear the fetcher's requestId, client, listener, option and
     * callback.
     */
    class BaiduLocationListener implements com.baidu.location.BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Captured before handing off to the worker thread, so the teardown check compares
            // against the request in force when the result arrived.
            final int resultRequest = requestId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (location != null) {
                        final String longitude = String.valueOf(location.getLongitude());
                        final String latitude = String.valueOf(location.getLatitude());
                        final String city = location.getCity();
                        final String country = location.getCountry();
                        // Counts as failure only when both city and country are empty; either one
                        // alone is enough to save.
                        if (TextUtils.isEmpty(city) && TextUtils.isEmpty
                                (country)) {
                            reportFailure();
                        } else {
                            saveLocation(longitude, latitude, city, country);

                        }
                    } else {
                        reportFailure();
                    }
                    // Example: a result arrives with resultRequest 3, but locate has since raised
                    // requestId to 4. The client is then left running for request 4.
                    synchronized (LocationFetcher.this) {
                        if (resultRequest == requestId && client != null) {
                            client.stop();
                            client.setLocOption(null);
                            client.unRegisterLocationListener(listener);
                            client = null;
                            listener = null;
                            option = null;
                        }
                    }

                }
            }).start();
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

        void saveLocation(final String longitude, final String latitude,
                          final String city, final String country) {

            // The properties are written on the worker thread before the callback is posted, so
            // they are already set when onLocated runs.
            SystemPropUtils.setProperty("persist.linkin.longitude", longitude);
            SystemPropUtils.setProperty("persist.linkin.latitude", latitude);
            SystemPropUtils.setProperty("persist.linkin.country", country);
            SystemPropUtils.setProperty("persist.linkin.city", city);
            if (callback != null) {
                BaseApplicationLike.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because the callback may have been
                        // cleared between posting and running. Nulling it afterwards makes each
                        // assigned callback fire at most once.
                        if (callback != null) {
                            callback.onLocated(true, new LocationInfo
                                    (longitude, latitude, city, country));
                            callback = null;
                        }
                    }
                });
            }
        }

        void reportFailure() {
            if (callback != null) {
                BaseApplicationLike.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // Failure reports empty strings rather than nulls.
                            callback.onLocated(false, new LocationInfo
                                    ("", "", "", ""));
                            callback = null;
                        }
                    }
                });
            }
        }
    }

    private static class InstanceHolder {
        private static final LocationFetcher INSTANCE = new LocationFetcher();
    }
}
