/*
 * Stand-in for Google Play services (the device's location services), not the real library.
 * Status codes reported to geofence result listeners.
 */
package com.google.android.gms.location;

public final class LocationStatusCodes {

    public static final int SUCCESS = 0;
    public static final int ERROR = 1;

    private LocationStatusCodes() {
    }
}
