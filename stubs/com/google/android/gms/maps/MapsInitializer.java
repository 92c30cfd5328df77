/*
 * Stand-in for Google Play services (the map renderer), not the real library.
 * Nothing needs initialising; always reports success (0).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
