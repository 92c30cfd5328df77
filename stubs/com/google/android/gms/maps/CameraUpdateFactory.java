/*
 * Stand-in for Google Play services (the map renderer), not the real library.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int w, int h, float density) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int w, int h, float density) {
                return new CameraPosition(target, zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int w, int h, float density) {
                return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
            }
        };
    }

    /**
     * Centres the box (Mercator middle) with the largest zoom that fits it into the map view less
     * paddingPx on each side; tilt and bearing become 0.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int paddingPx) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int w, int h, float density) {
                double west = bounds.southwest.longitude;
                double east = bounds.northeast.longitude;
                double lngSpan = ((east - west) % 360.0 + 360.0) % 360.0;
                if (lngSpan == 0 && east != west) {
                    lngSpan = 360.0;
                }
                double yNorth = Mercator.y(bounds.northeast.latitude);
                double ySouth = Mercator.y(bounds.southwest.latitude);
                // A view too small for the padding is treated as 1 px here, so nothing throws;
                // Play services throws IllegalStateException when this update is applied to a map
                // with no size or too little room after padding.
                double availW = Math.max(1, w - 2 * paddingPx);
                double availH = Math.max(1, h - 2 * paddingPx);
                double fracX = lngSpan / 360.0;
                double fracY = ySouth - yNorth;
                double zoomX = fracX > 0 ? log2(availW / (256.0 * density * fracX)) : Double.POSITIVE_INFINITY;
                double zoomY = fracY > 0 ? log2(availH / (256.0 * density * fracY)) : Double.POSITIVE_INFINITY;
                float zoom = Mercator.clampZoom((float) Math.min(zoomX, zoomY));
                double centreLat = Mercator.lat((yNorth + ySouth) / 2.0);
                double centreLng = west + lngSpan / 2.0;
                return new CameraPosition(new LatLng(centreLat, centreLng), zoom, 0f, 0f);
            }
        };
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2.0);
    }
}
