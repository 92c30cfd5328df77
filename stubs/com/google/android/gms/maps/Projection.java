/*
 * Stand-in for Google Play services (the map renderer), not the real library.
 * The visible region is computed from the camera (target, zoom; tilt and bearing ignored) and the
 * map view size, on the Web-Mercator plane.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final VisibleRegion visibleRegion;

    Projection(CameraPosition camera, int widthPx, int heightPx, float density) {
        double world = Mercator.worldPx(camera.zoom, density);
        double cy = Mercator.y(camera.target.latitude) * world;
        double yTop = Math.max(0.0, cy - heightPx / 2.0) / world;
        double yBottom = Math.min(world, cy + heightPx / 2.0) / world;
        double north = Mercator.lat(yTop);
        double south = Mercator.lat(yBottom);
        double lngSpan = widthPx / world * 360.0;
        double west;
        double east;
        if (lngSpan >= 360.0) {
            west = -180.0;
            east = 180.0;
        } else {
            west = camera.target.longitude - lngSpan / 2.0;
            east = camera.target.longitude + lngSpan / 2.0;
        }
        visibleRegion = new VisibleRegion(
                new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
