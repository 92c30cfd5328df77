/*
 * Turns the current location into a street name. getReverseGeo first asks the platform Geocoder
 * for one address and keeps its first address line. Only when that call throws IOException does it
 * query the Google geocoding web service through httpConnector. There, getAddressFromCoordinates
 * picks the component whose types mention route, or else the first component. The result is null
 * when there is no location or no address, or when the fallback fails.
 */
package com.ixnonix.taree2y.tools;

import android.location.Address;
import android.location.Geocoder;

import com.ixnonix.taree2y.gps.GlobalLocationListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import elderia.servicesmodels.httpConnector;
import elderia.trafficdey.ui.Taree2yApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPSGeoCoding {
	public static String getReverseGeo() {
		String strStreet = null;
		// Without a current fix, the method returns null without geocoding.
		if (GlobalLocationListener.getCurrentLocation() != null) {
			double longitude = GlobalLocationListener.getCurrentLocation()
					.getLongitude();
			double latitude = GlobalLocationListener.getCurrentLocation()
					.getLatitude();

			List<Address> listAddresses;

			Geocoder geocoder = new Geocoder(
					Taree2yApplication.getApplication(), Locale.getDefault());
			try {
				// Asks for at most one result. A null or empty list leaves strStreet null and
				// tries no fallback.
				listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
				if (null != listAddresses && listAddresses.size() > 0) {
					strStreet = listAddresses.get(0).getAddressLine(1);
					strStreet = listAddresses.get(0).getAddressLine(0);
				}

			} catch (IOException e) {
				if (null != e) {
					e.printStackTrace();
				}
				// Fall back to the web geocoding service
				try {
					// Coordinates are passed as decimal strings built by concatenating the
					// doubles.
					strStreet = getAddressFromCoordinates(latitude + "", longitude
							+ "");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return strStreet;
	}

	public static String getAddressFromCoordinates(String lat, String lng)
			throws IOException, JSONException {
		String result = httpConnector
				.Connect(
						"http://maps.googleapis.com/maps/api/geocode/json?latlng="
								+ lat + "," + lng + "&sensor=true", "", false);
		JSONObject obj = new JSONObject(result);
		// Any status other than OK yields null; a missing status key throws JSONException to the
		// caller.
		if (obj.getString("status").equals("OK")) {
			JSONArray addressCompArray = obj.getJSONArray("results")
					.getJSONObject(0).getJSONArray("address_components");
			for (int i = 0; i < addressCompArray.length(); i++) {
				// types is read in its JSON string form, so the substring test matches route
				// anywhere in it, for example in ["route"].
				if (addressCompArray.getJSONObject(i).getString("types")
						.indexOf("route") != -1)
					return addressCompArray.getJSONObject(i).getString("long_name");
			}
			// With no route component, the first component's name is used; an empty components
			// array throws JSONException.
			return addressCompArray.getJSONObject(0).getString("long_name");
		} else
			return null;
	}
}
