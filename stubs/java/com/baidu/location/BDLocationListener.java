// Stand-in for the Baidu location SDK, which no registry serves. Locating needs the device's
// location service and Baidu's servers; this stand-in has neither, so every start reports
// "no fix" (a BDLocation without coordinates, city or country) through the registered listener.
package com.baidu.location;

/**
 * Location listener.
 */
public interface BDLocationListener {

    /**
     * A location result.
     */
    void onReceiveLocation(BDLocation location);

    /**
     * A hot-spot message with its type.
     */
    void onConnectHotSpotMessage(String message, int type);
}
