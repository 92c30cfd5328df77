/*
 * Responds to geofence broadcasts by starting ReportingManagementService in background mode,
 * unless the shared flag says it is already running.
 */
package com.ixnonix.taree2y.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnonix.taree2y.reporting.ReportingManagementService;

public class GeofenceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// User has exited the geofence, do something.

		if (!GeoConsts.isBackgroundModeRunning) {

			Intent i = new Intent(context, ReportingManagementService.class);
			i.putExtra(ReportingManagementService.KEY_MODE, ReportingManagementService.MODE_BG);
			context.startService(i);

			// Set after the start so later broadcasts skip starting the service until the flag is
			// cleared again.
			GeoConsts.isBackgroundModeRunning = true;

		}

	}
}
