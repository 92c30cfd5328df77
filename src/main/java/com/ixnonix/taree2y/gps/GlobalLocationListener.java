package com.ixnonix.taree2y.gps;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

/**
 * Process-wide singleton around a LocationClient. start() connects, onConnected requests updates,
 * and each fix is stored statically and broadcast locally.
 */
public class GlobalLocationListener 
implements LocationListener,
GooglePlayServicesClient.OnConnectionFailedListener,  
GooglePlayServicesClient.ConnectionCallbacks {

	private static GlobalLocationListener globalLocationListener ;  
	


	//keys for location intent extra
	public static final String KEY_LOCATION = "key_current_location" ;
	public static final String KEY_CACHED = "key_cached_location" ;

	// the latest location received, null until one arrives.
	private static Location mLatestLocation;

	// the monitor used for synchronization.
	private static Object monitor= new Object();

	//indicates if the location is the last know location or it's the current location.
	private static boolean cached = true;

	// Get an instance of the Location Client
	private LocationClient mLocationClient;
	// Get an instance of Location request
	private LocationRequest mLocationRequest;

	
	// a context instance
	private Context context;


	/**
	 * The context from the first call is kept for the life of the process, and later contexts are
	 * ignored.
	 */
	public static GlobalLocationListener getInstance(Context aContext){
		if(globalLocationListener == null){
			globalLocationListener = new GlobalLocationListener(aContext);
		}
		return globalLocationListener ; 
	}




	private GlobalLocationListener(Context aContext){
		// keep the context
		this.context = aContext;
		mLocationRequest = getLocationRequest(); 
		mLocationClient = getLocationClient() ;
	}
	/**
	 * Get the Location Client 
	 * 
	 */
	private LocationClient getLocationClient(){
		if (this.mLocationClient == null) {
			// Create a location client
			this.mLocationClient = new LocationClient(this.context, this, this);
		}
		return this.mLocationClient ;
	}
	/**
	 * Get the location request 
	 *
	 */
	private LocationRequest getLocationRequest(){
		if (this.mLocationRequest == null) {
			// Create a new global location parameters object
			this.mLocationRequest = LocationRequest.create();
			/*
			 * Set the update interval
			 */
			this.mLocationRequest.setInterval(Constants.UPDATE_INTERVAL_IN_MILLISECONDS);
			// Use high accuracy
			this.mLocationRequest.setPriority(
					LocationRequest.PRIORITY_HIGH_ACCURACY);
			// Set the fastest interval ceiling
			this.mLocationRequest.setFastestInterval(Constants.FAST_INTERVAL_CEILING_IN_MILLISECONDS);

			// only report a location after a minimum displacement
			this.mLocationRequest.setSmallestDisplacement(Constants.SHOULD_USE_DISPLACEMENT ? Constants.GPS_MIN_DISTANCE_REPORT_LOCATION : 0);
		}

		return this.mLocationRequest ;
	}

	@Override
	public void onConnected(Bundle arg0) {

		Intent intentBroadcast = new Intent(Constants.ACTION_LOCATION_CLIENT_CONNECTED );
		// Local listeners hear about the connection before periodic updates are requested.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intentBroadcast);

		// Updates can only be requested on a connected client, so the request is made here and not
		// in start().
		startPeriodicUpdates();
	}


	@Override
	public void onDisconnected() {

	}

	/*
	 * In response to a request to stop updates, send a request
	 * to Location Services
	 */
	private void stopPeriodicUpdates() {
		mLocationClient.removeLocationUpdates(this);

	}
	/*
	 * Requests periodic location updates from Location Services
	 */
	private void startPeriodicUpdates() {
		mLocationClient.requestLocationUpdates(getLocationRequest(), this);
	}


	@Override
	public void onLocationChanged(Location location) {
		//update the global location
		mLatestLocation = location ;
		
		Intent intentWithData = new Intent(Constants.BROADCAST_ACTION_UPDATE_SPEED_GAUGE);
		intentWithData.putExtra(KEY_LOCATION, location);
		// Only the first fix after start() carries cached=true, and every later fix carries false.
		intentWithData.putExtra(KEY_CACHED, cached);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intentWithData );

		// this value will be false for the rest of the tracking operation.
		cached = false;
	}




	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}


	/**
	 * Updates are removed only while connected, but disconnect is called either way.
	 */
	public synchronized void stop(){
		// If the client is connected

		if (this.mLocationClient.isConnected()) {
			stopPeriodicUpdates();			
		}

		this.mLocationClient.disconnect();
	}

	public synchronized void start(){
		// Reset so that the first fix of this session is flagged as cached.
		cached = true;
		getLocationClient().connect();
	}


	/**
	 * Reports only whether the GPS provider is enabled, not whether a fix is available.
	 */
	public static boolean isFineGPSEnabled(Context context){
		LocationManager alm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		return alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}


	/**
	 * Null until the first fix arrives or setCurrentLocation is called.
	 */
	public static Location getCurrentLocation() {
		synchronized (monitor) {
			return mLatestLocation;
		}
	}

	public static void setCurrentLocation(Location location) {
		synchronized (monitor) {
			mLatestLocation = location;
		}
	}

	public Location getCurrentLocationObject(){
		// Prefers the last received fix. Falls back to the client's last known location only while
		// connected, and otherwise returns null.
		return mLatestLocation != null ? mLatestLocation : ( mLocationClient != null && mLocationClient.isConnected() ? mLocationClient.getLastLocation() : null ) ;
	}

	public static boolean isCached() {
		return cached;
	}


	public static boolean isLocationAccurate(Location loc){
		// loc must be non-null. 499.9 m passes and 500 m fails. A location without accuracy
		// reports 0.0 and so counts as accurate.
		return loc.getAccuracy() < Constants.ACCURACY_METER;
	}

}
