/*
 * Stand-in for Google Play services (the map renderer's model), not the real library.
 * A point in degrees: latitude clamped to [-90, 90], longitude wrapped into [-180, 180].
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLng implements Parcelable {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        this.longitude = wrapLongitude(longitude);
    }

    static double wrapLongitude(double lng) {
        // A longitude of exactly 180 is kept here, unlike the Maps library, which wraps into
        // [-180, 180) so 180 becomes -180; other values come out the same in both, e.g. 540 gives
        // -180 and 181 gives -179.
        if (lng >= -180.0 && lng <= 180.0) {
            return lng;
        }
        double w = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        return w;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
    }

    @Override
    public int hashCode() {
        long a = Double.doubleToLongBits(latitude);
        long b = Double.doubleToLongBits(longitude);
        int h = 31 + (int) (a ^ (a >>> 32));
        return 31 * h + (int) (b ^ (b >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            double lat = in.readDouble();
            double lng = in.readDouble();
            return new LatLng(lat, lng);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
