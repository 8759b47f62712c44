/*
 * Stand-in for the part of Google Play services location that needs the Play services app,
 * written from its callers (SplashScreen, MainActivity, EntryForm, CaseListActivity).
 * It answers from the platform LocationManager.
 */
package com.google.android.gms.location;

/**
 * The settings check asks only whether location is on, so the requests added are not kept.
 */
public final class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setNeedBle(boolean needBle) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
