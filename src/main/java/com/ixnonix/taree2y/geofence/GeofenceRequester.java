package com.ixnonix.taree2y.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import java.util.List;

/**
 * Adds geofences whose transitions are broadcast to GeofenceReceiver.
 */
public class GeofenceRequester implements LocationClient.OnAddGeofencesResultListener,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	private Context mContext;
	private LocationClient mLocationClient;
	private List<Geofence> mCurrentGeofences;
	private boolean mInProgress = false;

	public GeofenceRequester(Context context) {
		mContext = context;
	}

	public void addGeofences(List<Geofence> geofences) throws UnsupportedOperationException {
		if (mInProgress) {
			throw new UnsupportedOperationException();
		}
		mInProgress = true;
		mCurrentGeofences = geofences;
		mLocationClient = new LocationClient(mContext, this, this);
		mLocationClient.connect();
	}

	@Override
	public void onConnected(Bundle arg0) {
		mLocationClient.addGeofences(mCurrentGeofences, createRequestPendingIntent(), this);
	}

	@Override
	public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
		mInProgress = false;
		mLocationClient.disconnect();
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		mInProgress = false;
	}

	private PendingIntent createRequestPendingIntent() {
		Intent intent = new Intent(mContext, GeofenceReceiver.class);
		return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
