/*
 * Static helpers that turn service replies into model objects: JSON through a fresh Gson on each
 * call, and street waypoints from XML through KmlParser. They also read and write the
 * notifications preference file. The notification helpers share the private preferences file
 * com.ixnonix.taree2y.NOTIFICATIONS. getNotificationsFromPrefs parses the JSON list stored there
 * with getNotifications, while clearNotificationCount writes the count key that
 * getNotificationCount reads.
 */
package com.ixnonix.taree2y.services.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import elderia.servicesmodels.Area;
import elderia.servicesmodels.KmlParser;
import elderia.servicesmodels.NotificationNew;
import elderia.servicesmodels.RelativeAreasResponse;
import elderia.servicesmodels.Routes;
import elderia.servicesmodels.RoutesResponse;
import elderia.servicesmodels.Segment;
import elderia.servicesmodels.SegmentComments;
import elderia.servicesmodels.SnapShot;
import elderia.servicesmodels.WayPoint;

public class ServiceParser {

	public static RelativeAreasResponse getRelativeAreas(String reply) {
		Gson gson = new Gson();
		RelativeAreasResponse parsedResponse = gson.fromJson(reply, RelativeAreasResponse.class);
		return parsedResponse;
	}

	public static List<WayPoint> getKMLFromXMLResponse(String xmlResponse) {
		List<WayPoint> wayPoints;
		// Returns null instead of throwing when parsing fails, so callers must check for null.
		try {
			KmlParser parser = new KmlParser();
			parser.parseStreetFromXmlString(xmlResponse);
			wayPoints = parser.getWayPoints();
			return wayPoints;
		} catch (Exception ex) {
			ex.getMessage();

		}
		return null;
	}

	public static LinkedHashMap<String, SnapShot> getAllSnapShots(String jsonResult) {
		Gson gson = new Gson();
		SnapShot[] responseArray = gson.fromJson(jsonResult, SnapShot[].class);
		// A LinkedHashMap keeps the reply's order; entries are keyed by the id as a string, and a
		// repeated id replaces the earlier value while keeping its first position.
		LinkedHashMap<String, SnapShot> response = new LinkedHashMap<String, SnapShot>();

		for (int i = 0; i < responseArray.length; i++) {
			response.put(responseArray[i].SnapShotID + "", responseArray[i]);
		}

		return response;
	}

	public static List<SegmentComments> getComments(String jsonString) {
		Gson gson = new Gson();
		SegmentComments[] responseArray = gson.fromJson(jsonString, SegmentComments[].class);
		List<SegmentComments> response = new ArrayList<SegmentComments>();

		for (int i = 0; i < responseArray.length; i++) {
			response.add(responseArray[i]);
		}
		return response;
	}

	public static NotificationNew getNotification(String json) {
		Gson gson = new Gson();
		NotificationNew parsedResponse = gson.fromJson(json, NotificationNew.class);
		return parsedResponse;
	}

	public static List<NotificationNew> getNotifications(String jsonNotifications) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass carries the generic List<NotificationNew> type, which a
		// plain class literal cannot express to Gson.
		List<NotificationNew> parsedResponse = gson.fromJson(jsonNotifications, new TypeToken<List<NotificationNew>>() {
		}.getType());
		return parsedResponse;
	}

	public static List<NotificationNew> getNotificationsFromPrefs(Context c) {
		SharedPreferences pref = c.getSharedPreferences("com.ixnonix.taree2y.NOTIFICATIONS", Context.MODE_PRIVATE);
		// Defaults to an empty JSON array, so with nothing stored the result is an empty list
		// rather than null.
		String json = pref.getString("notifications", "[]");
		List<NotificationNew> listNotifications = getNotifications(json);
		return listNotifications;
	}

	public static void clearNotificationCount(Context c) {
		// clear no. of notifications
		SharedPreferences pref = c.getSharedPreferences("com.ixnonix.taree2y.NOTIFICATIONS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("noOfNewNotifications", 0);
		// commit writes synchronously, so a getNotificationCount call that follows sees 0.
		editor.commit();
	}

	public static int getNotificationCount(Context c) {
		// read no. of new notifications
		SharedPreferences pref = c.getSharedPreferences("com.ixnonix.taree2y.NOTIFICATIONS", Context.MODE_PRIVATE);
		int NoOfNotifications = pref.getInt("noOfNewNotifications", 0);
		return NoOfNotifications;
	}

	public static List<Area> getAreas(String jsonAreas) {
		Gson gson = new Gson();
		List<Area> parsedResponse = gson.fromJson(jsonAreas, new TypeToken<List<Area>>() {
		}.getType());
		return parsedResponse;
	}

	public static List<Routes> getRoads(String jsonAreas) {
		Gson gson = new Gson();
		// The reply is an object that wraps the list, so it is parsed as RoutesResponse and its
		// Routes field is returned.
		List<Routes> parsedResponse = gson.fromJson(jsonAreas, RoutesResponse.class).Routes;
		return parsedResponse;
	}

	public static String[] getSnapshots(String jsonAreas) {
		Gson gson = new Gson();
		String parsedResponse = gson.fromJson(jsonAreas, RoutesResponse.class).AllSnapshotIDs;
		String[] listSnapshots = null;
		// AllSnapshotIDs is a comma-separated string, e.g. "12,15" becomes ["12", "15"]; the
		// result is null when the field is absent.
		if (parsedResponse != null) {
			listSnapshots = parsedResponse.split(",");
		}
		return listSnapshots;
	}

	public static List<Segment> getSegments(String jsonSegments) {
		Gson gson = new Gson();
		ArrayList<Segment> responseArray = gson.fromJson(jsonSegments, new TypeToken<List<Segment>>() {
		}.getType());
		return responseArray;
	}

}
