package com.ixnonix.taree2y.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import elderia.trafficdey.ui.R;

public class DialogUtils {

	/**
	 * Asks the user to open the location settings. A dialog already built is shown again.
	 */
	public static void buildAlertMessageNoGps(AlertDialog alertDialog, final Activity activity, int messageId) {
		if (alertDialog == null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getString(messageId)).setCancelable(false)
					.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					}).setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});
			alertDialog = builder.create();
		}
		alertDialog.show();
	}
}
