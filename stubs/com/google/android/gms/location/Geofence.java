/*
 * Stand-in for Google Play services (the device's location services), not the real library.
 * A circular region the device's service watches for transitions.
 */
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;
        private boolean regionSet;
        private double latitude;
        private double longitude;
        private float radius;
        private long expirationDuration = Long.MIN_VALUE;
        private int transitionTypes;
        private int notificationResponsiveness;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.regionSet = true;
            return this;
        }

        /**
         * This stub keeps the duration itself, so CircularGeofence reports it as given, whereas
         * the Play services builder stores an expiry time (elapsed realtime plus the duration),
         * with -1 meaning never.
         */
        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis < 0 ? NEVER_EXPIRE : durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setNotificationResponsiveness(int millis) {
            this.notificationResponsiveness = millis;
            return this;
        }

        /** Request id, region, expiration and transition types must all have been set. */
        public Geofence build() {
            if (requestId == null) {
                throw new IllegalArgumentException("geofence needs a request id");
            }
            if (!regionSet) {
                throw new IllegalArgumentException("geofence needs a circular region");
            }
            if (expirationDuration == Long.MIN_VALUE) {
                throw new IllegalArgumentException("geofence needs an expiration duration");
            }
            if (transitionTypes == 0) {
                throw new IllegalArgumentException("geofence needs transition types");
            }
            if (radius <= 0) {
                throw new IllegalArgumentException("geofence radius must be positive: " + radius);
            }
            if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
                throw new IllegalArgumentException("geofence centre out of range: " + latitude + "," + longitude);
            }
            return new CircularGeofence(requestId, latitude, longitude, radius,
                    expirationDuration, transitionTypes, notificationResponsiveness);
        }
    }
}
