package com.ixnonix.taree2y.activityrecognition;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.ActivityRecognitionClient;

/**
 * Removes the activity recognition updates requested with the given PendingIntent.
 */
public class DetectionRemover implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	private Context mContext;
	private ActivityRecognitionClient mActivityRecognitionClient;
	private PendingIntent mCurrentIntent;

	public DetectionRemover(Context context) {
		mContext = context;
	}

	public void removeUpdates(PendingIntent requestIntent) {
		mCurrentIntent = requestIntent;
		mActivityRecognitionClient = new ActivityRecognitionClient(mContext, this, this);
		mActivityRecognitionClient.connect();
	}

	@Override
	public void onConnected(Bundle arg0) {
		mActivityRecognitionClient.removeActivityUpdates(mCurrentIntent);
		mActivityRecognitionClient.disconnect();
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}
}
