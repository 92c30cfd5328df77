package com.ixnonix.taree2y.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

import java.util.List;

/**
 * Removes geofences by their request ids.
 */
public class GeofenceRemover implements LocationClient.OnRemoveGeofencesResultListener,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	private Context mContext;
	private LocationClient mLocationClient;
	private List<String> mCurrentGeofenceIds;

	public GeofenceRemover(Context context) {
		mContext = context;
	}

	public void removeGeofencesById(List<String> geofenceIds) {
		mCurrentGeofenceIds = geofenceIds;
		mLocationClient = new LocationClient(mContext, this, this);
		mLocationClient.connect();
	}

	@Override
	public void onConnected(Bundle arg0) {
		mLocationClient.removeGeofences(mCurrentGeofenceIds, this);
	}

	@Override
	public void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds) {
		mLocationClient.disconnect();
	}

	@Override
	public void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent) {
		mLocationClient.disconnect();
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}
}
