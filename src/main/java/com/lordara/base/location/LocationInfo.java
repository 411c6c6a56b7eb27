/*
 * Holds the longitude, latitude, city and country of one location result as strings. The fields
 * are private, set only by the constructor, and read back only through toString.
 */
package com.lordara.base.location;

public class LocationInfo {

    private String longitude;
    private String latitude;
    private String city;
    private String country;


    public LocationInfo(String longitude, String latitude, String city, String country) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.city = city;
        this.country = country;
    }

    @Override
    public String toString() {
        return "Location{" +
                "longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                '}';
    }
}
