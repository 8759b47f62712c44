/*
 * Stand-in for the part of Google Play services location that needs the Play services app,
 * written from its callers (SplashScreen, MainActivity, EntryForm, CaseListActivity).
 * It answers from the platform LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
