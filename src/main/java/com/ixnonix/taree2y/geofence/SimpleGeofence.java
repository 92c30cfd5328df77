package com.ixnonix.taree2y.geofence;

import com.google.android.gms.location.Geofence;

/**
 * A circular geofence's settings, turned into a Geofence by toGeofence().
 */
public class SimpleGeofence {

	private final String mId;
	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final long mExpirationDuration;
	private final int mTransitionType;
	private final int mResponsiveness;

	public SimpleGeofence(String geofenceId, double latitude, double longitude, float radius,
			long expiration, int transition, int responsiveness) {
		mId = geofenceId;
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mExpirationDuration = expiration;
		mTransitionType = transition;
		mResponsiveness = responsiveness;
	}

	public Geofence toGeofence() {
		return new Geofence.Builder()
				.setRequestId(mId)
				.setTransitionTypes(mTransitionType)
				.setCircularRegion(mLatitude, mLongitude, mRadius)
				.setExpirationDuration(mExpirationDuration)
				.setNotificationResponsiveness(mResponsiveness)
				.build();
	}
}
