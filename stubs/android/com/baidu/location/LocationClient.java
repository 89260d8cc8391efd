/*
 * Stand-in for the location SDK: the client that finds the device's location. A plain stand-in
 * (a device), written from MainFragment's use. The city it finds is the system property
 * maikang.location.city; unset (or empty), no location is found.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the location once started: start() reports, on the main thread, to every registered
 * listener a BDLocation whose city is the system property maikang.location.city, or null when
 * that is not set. Nothing is reported once stop() has been called.
 */
public class LocationClient {
    /** The system property that names the city the device is in. */
    public static final String CITY_PROPERTY = "maikang.location.city";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Accepted as given: the stand-in finds the same city whatever the settings. */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                String city = System.getProperty(CITY_PROPERTY);
                BDLocation location = new BDLocation(TextUtils.isEmpty(city) ? null : city);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
