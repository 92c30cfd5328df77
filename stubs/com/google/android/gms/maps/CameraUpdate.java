/*
 * Stand-in for Google Play services (the map renderer), not the real library.
 * A camera move made by CameraUpdateFactory and applied by GoogleMap.moveCamera/animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** The camera after this update, given the current one and the map view size. */
    abstract CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density);
}
