package com.ixnonix.taree2y.activityrecognition;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.ActivityRecognitionClient;

/**
 * Requests activity recognition updates; each result is broadcast with ACTION_ACTIVITY_DETECTED.
 */
public class DetectionRequester implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	public static final String ACTION_ACTIVITY_DETECTED = "elderia.trafficdey.ui.ACTIVITY_DETECTED";
	public static final long DETECTION_INTERVAL_MILLISECONDS = 20000;

	private Context mContext;
	private ActivityRecognitionClient mActivityRecognitionClient;

	public DetectionRequester(Context context) {
		mContext = context;
	}

	public void requestUpdates() {
		mActivityRecognitionClient = new ActivityRecognitionClient(mContext, this, this);
		mActivityRecognitionClient.connect();
	}

	@Override
	public void onConnected(Bundle arg0) {
		mActivityRecognitionClient.requestActivityUpdates(DETECTION_INTERVAL_MILLISECONDS, createRequestPendingIntent());
		mActivityRecognitionClient.disconnect();
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}

	public PendingIntent getRequestPendingIntent() {
		return createRequestPendingIntent();
	}

	public PendingIntent createRequestPendingIntent() {
		Intent intent = new Intent(ACTION_ACTIVITY_DETECTED);
		return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
