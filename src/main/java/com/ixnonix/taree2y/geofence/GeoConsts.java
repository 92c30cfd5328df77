/*
 * Holds a shared static flag that GeofenceReceiver checks and sets.
 */
package com.ixnonix.taree2y.geofence;

public class GeoConsts {
	
	public static boolean isBackgroundModeRunning = true;

}
