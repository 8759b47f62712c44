/*
 * Stand-in for the part of Google Play services location that needs the Play services app,
 * written from its callers (SplashScreen, MainActivity, EntryForm, CaseListActivity).
 * It answers from the platform LocationManager.
 */
package com.google.android.gms.location;

/**
 * The settings check asks only whether location is on, so what the request asks for is not kept.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
