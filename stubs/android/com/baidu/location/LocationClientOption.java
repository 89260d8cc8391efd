/*
 * Stand-in for the location SDK: how a LocationClient looks for the location. A plain stand-in
 * (a device), written from MainFragment's use; the stand-in client finds the same city whatever
 * is chosen here, so the settings are taken and not kept.
 */
package com.baidu.location;

/**
 * The settings of a location request.
 */
public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setServiceName(String serviceName) {
    }

    public void setAddrType(String addrType) {
    }

    public void setPriority(int priority) {
    }

    public void disableCache(boolean disable) {
    }
}
