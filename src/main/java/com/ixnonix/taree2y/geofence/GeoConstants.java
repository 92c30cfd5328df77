/*
 * Holds the default geofence radius, in meters, used when none is given.
 */
package com.ixnonix.taree2y.geofence;

public class GeoConstants {
	
	public final static int GEOFENCE_RADIUS = 500; // 500 meters

}
