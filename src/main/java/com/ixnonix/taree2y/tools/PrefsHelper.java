/*
 * Stores the current city id in private shared preferences and caches it in a static field, so
 * reads after the first load come from memory.
 */
package com.ixnonix.taree2y.tools;

import android.content.Context;
import android.content.SharedPreferences;

import elderia.trafficdey.ui.Taree2yApplication;

public class PrefsHelper {
	public static SharedPreferences prefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);

	}

	public static void storeCurrentCity(String areaId) {
		SharedPreferences prefs = Taree2yApplication.getApplication()
				.getSharedPreferences("com.link.taree2y.city", Context.MODE_PRIVATE);
		// commit writes synchronously, so the stored value is on disk before the cache is updated.
		prefs.edit().putString("city", areaId).commit();
		currentCity = areaId;
	}

	/**
	 * -1 marks the cache as not loaded. restoreCurrentCity reloads from preferences while the
	 * cache holds -1 or null, so a stored -1 is reread on every call.
	 */
	private static String currentCity = "-1";

	public static String restoreCurrentCity() {
		if (null == currentCity || currentCity.equals("-1")) {
			currentCity = Taree2yApplication.getApplication()
					.getSharedPreferences("com.link.taree2y.city", Context.MODE_PRIVATE)
					.getString("city", "-1");
		}
		return currentCity;
	}
}
