/*
 * Stand-in for the location SDK: a found location. A plain stand-in (a device), written from
 * MainFragment's use.
 */
package com.baidu.location;

/**
 * A location; the app reads only its city, null when none was found.
 */
public class BDLocation {
    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
