package com.ixnonix.taree2y.gps;

/**
 * Defines location related constants
 */
public class Constants {

	/**
	 * The check is strict, so an accuracy of exactly 500 m is not accurate.
	 */
	public final static int ACCURACY_METER = 500 ;  // lower than this value will be considered as good accuracy

	// Milliseconds per second
	public static final int MILLISECONDS_PER_SECOND = 1000;	

	//  Frequency at which updates are sent out
	public static final int UPDATE_INTERVAL_IN_SECONDS = 5 ;

	// Update frequency in milliseconds
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS =
			MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;

	// The fastest update frequency, in ceiling seconds
	public static final int FAST_CEILING_IN_SECONDS = 3;

	// Fastest update frequency in milliseconds
	public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS =
			MILLISECONDS_PER_SECOND * FAST_CEILING_IN_SECONDS;


	/**
	 * When true, updates arrive only after moving 50 m. When false, 0 is passed and there is no
	 * minimum distance.
	 */
	static public final boolean SHOULD_USE_DISPLACEMENT = true;

	static public final float GPS_MIN_DISTANCE_REPORT_LOCATION= 50 ;	// distance in meters

	/**
	 * Written out in full, with the same prefix as BROADCAST_ACTION_BASE but not built from it.
	 */
	public static final String ACTION_LOCATION_CLIENT_CONNECTED = "elderia.trafficdey.ui.location_client_connected";

	private static final String BROADCAST_ACTION_BASE = "elderia.trafficdey.ui.";
	public static final String BROADCAST_ACTION_UPDATE_SPEED_GAUGE = BROADCAST_ACTION_BASE  + "UPDATE_SPEED_GAUGE"; // the new location is avaiable  
	

}
