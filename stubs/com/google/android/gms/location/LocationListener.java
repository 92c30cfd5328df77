/*
 * Stand-in for Google Play services (the device's location services), not the real library.
 * Receives fixes requested through LocationClient.requestLocationUpdates.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
