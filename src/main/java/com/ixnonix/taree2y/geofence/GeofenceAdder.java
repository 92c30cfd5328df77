/*
 * Replaces the app's geofence each time one is added. Each add first requests removal of the fence
 * with the fixed ID, then builds an exit-only fence from a center and radius and hands it to
 * GeofenceRequester. The Location overloads pass through to the latitude/longitude form, and the
 * shortest overload takes its radius from GeoConstants.
 */
package com.ixnonix.taree2y.geofence;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.List;

public class GeofenceAdder {

	/**
	 * Shared by add and remove, so a removal targets the fence added earlier under the same ID.
	 */
	public static final String GEOFENCE_ID = "1";
	private static final long GEOFENCE_EXPIRATION_IN_HOURS = 1;
	private static final int RESPONSE_TIME_MILLI = 5000;

	/**
	 * Worked value: 1 hour * 60 * 60 * 1000 = 3,600,000 ms before the fence expires.
	 */
	private static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS = GEOFENCE_EXPIRATION_IN_HOURS * 60 * 60 * 1000;


	public static void addGeoFenceAt(Location center, Context activity){
		addGeoFenceAt(center, GeoConstants.GEOFENCE_RADIUS, activity);
	}


	public static void addGeoFenceAt(Location center, float radius, Context activity){
		addGeoFenceAt(center .getLatitude() , center .getLongitude() , radius, activity);
	}

	public static void addGeoFenceAt(double latitude, double longitude, float radius, Context context){
		// only one geofence is kept at a time
		removeGeofence(context);

		SimpleGeofence simpleGeo = new SimpleGeofence(
				GEOFENCE_ID,
				latitude, 
				longitude,
				radius,
				GEOFENCE_EXPIRATION_IN_MILLISECONDS,
				Geofence.GEOFENCE_TRANSITION_EXIT,
				RESPONSE_TIME_MILLI	);
		GeofenceRequester mGeofenceRequester = new GeofenceRequester(context);
		List<Geofence> mCurrentGeofences = new ArrayList<Geofence>(1);
		mCurrentGeofences.add(simpleGeo.toGeofence());
		try {
			mGeofenceRequester.addGeofences(mCurrentGeofences);
		} catch (UnsupportedOperationException e) {
			// a previous request hasn't finished yet; ignored
		}
	}

	public static void removeGeofence(Context packageContext){
		GeofenceRemover remover = new GeofenceRemover(packageContext);
		ArrayList<String> listFences = new ArrayList<String>(1);
		listFences.add(GEOFENCE_ID);
		
		remover.removeGeofencesById(listFences);
	}

}
