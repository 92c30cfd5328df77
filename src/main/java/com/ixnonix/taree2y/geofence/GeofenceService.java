/*
 * Runs on the IntentService worker thread. It reads a center and radius from the intent extras,
 * shows them in a toast, and adds a geofence there through GeofenceAdder.
 */
package com.ixnonix.taree2y.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ixnonix.taree2y.helpers.Logger;

/**
 * Service: Adds a geofence around the center and radius passed in the intent extras <br>
 */
public class GeofenceService extends IntentService{

	public static final String KEY_LATITUDE = "key_center_latitude";
	public static final String KEY_LONG = "key_center_longitude";
	public static final String KEY_RADIUS = "key_radius";
	
	public static final float DEFAULT_GEO_RADIUS = 200; // meters

	private double latitude, longitude;
	private float radius;

	/**
	 * Built with the service object on the main thread, so runnables posted to it run there; this
	 * is why the toast is posted rather than shown from the worker thread.
	 */
	Handler handler = new Handler(); 

	public GeofenceService() {
		super("GeofenceWorker");
	}

	@Override
	protected void onHandleIntent(Intent data) {
		Bundle bundle = data.getExtras();

		if (bundle != null) {
			
			// Missing keys read as 0.0 or 0f, so a bundle without them adds a fence at 0,0 with
			// radius 0.
			longitude = bundle.getDouble(KEY_LONG);
			latitude = bundle.getDouble(KEY_LATITUDE);
			radius = bundle.getFloat(KEY_RADIUS);

			handler.post(new Runnable() {

				@Override
				public void run() {
					Logger.showToast("lat: " + latitude + ", Lon:" + longitude, GeofenceService.this);
				}
			});

			GeofenceAdder.addGeoFenceAt(latitude, longitude, radius, this);		
		}

	}
}
