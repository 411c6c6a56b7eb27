// Stand-in for the Baidu location SDK, which no registry serves. Locating needs the device's
// location service and Baidu's servers; this stand-in has neither, so every start reports
// "no fix" (a BDLocation without coordinates, city or country) through the registered listener.
package com.baidu.location;

/**
 * A location result. The stand-in only produces results without a fix.
 */
public class BDLocation {
    /** Result type: no fix could be made. */
    public static final int TypeNone = 0;

    private int locType = TypeNone;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String city;
    private String country;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }
}
