/*
 * Stand-in for the location SDK: the listener a location is reported to. A plain stand-in (a
 * device), written from MainFragment's use.
 */
package com.baidu.location;

/**
 * Receives the locations a LocationClient finds.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
