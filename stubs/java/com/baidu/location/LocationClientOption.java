// Stand-in for the Baidu location SDK, which no registry serves. Locating needs the device's
// location service and Baidu's servers; this stand-in has neither, so every start reports
// "no fix" (a BDLocation without coordinates, city or country) through the registered listener.
package com.baidu.location;

/**
 * Locate options, set through the members the callers call. The stand-in keeps them but uses none.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors
    }

    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean openGps;
    boolean needAddress;
    final boolean[] flags = new boolean[9];

    /** Location mode. */
    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /** Coordinate type, e.g. "bd09ll". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Scan span in ms; 0 locates once. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Whether to open GPS. */
    public void a(boolean openGps) {
        this.openGps = openGps;
    }

    /** Whether the result carries an address. */
    public void b(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void c(boolean on) {
        flags[2] = on;
    }

    public void d(boolean on) {
        flags[3] = on;
    }

    public void e(boolean on) {
        flags[4] = on;
    }

    public void f(boolean on) {
        flags[5] = on;
    }

    public void g(boolean on) {
        flags[6] = on;
    }

    public void h(boolean on) {
        flags[7] = on;
    }

    public void i(boolean on) {
        flags[8] = on;
    }
}
