/*
 * Stand-in for the part of Google Play services location that needs the Play services app,
 * written from its callers (SplashScreen, MainActivity, EntryForm, CaseListActivity).
 * It answers from the platform LocationManager.
 */
package com.google.android.gms.location;

public final class LocationSettingsStates {

    private final boolean gpsPresent;
    private final boolean gpsUsable;

    LocationSettingsStates(boolean gpsPresent, boolean gpsUsable) {
        this.gpsPresent = gpsPresent;
        this.gpsUsable = gpsUsable;
    }

    public boolean isGpsPresent() {
        return gpsPresent;
    }

    public boolean isGpsUsable() {
        return gpsUsable;
    }
}
