/*
 * Stand-in for Google Play services (the map renderer), not the real library.
 * Web-Mercator arithmetic shared by the camera updates and the projection: at zoom z the world is
 * 256 * 2^z dp wide and tall; y runs from 0 (north edge, ~85.05 deg) to 1 (south edge).
 */
package com.google.android.gms.maps;

final class Mercator {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    static final int DEFAULT_WIDTH_PX = 480;
    static final int DEFAULT_HEIGHT_PX = 800;

    private Mercator() {
    }

    /** World width in pixels at this zoom. */
    static double worldPx(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** Longitude to x in [0, 1]. */
    static double x(double lng) {
        return (lng + 180.0) / 360.0;
    }

    /** Latitude to y in [0, 1] (clamped). */
    static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        double v = 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
        return Math.max(0.0, Math.min(1.0, v));
    }

    /** y in [0, 1] to latitude. */
    static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    static float clampZoom(float zoom) {
        if (Float.isNaN(zoom)) {
            return MIN_ZOOM;
        }
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
