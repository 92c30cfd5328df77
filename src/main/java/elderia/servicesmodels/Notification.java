/*
 * Data record for one notification on a road segment: street and landmark ids with English and
 * Arabic names, position, report and user counts, average speed, bearing, type and hotspot type.
 */
package elderia.servicesmodels;

import java.util.Date;

public class Notification {
	public String segmentId;
	
	public String mainStreetId;
	public String mainStreetName;
	public String mainStreetNameAr;
	public String mainStreetEndLandmarkId;
	public String mainStreetEndLandmarkName;
	public String mainStreetEndLandmarkNameAr;
	public String mainStreetStartLandmarkId;
	public String mainStreetStartLandmarkName;
	public String mainStreetStartLandmarkNameAr;
	
	public String centerLandmarkId;
	public String centerLandmarkName;
	public String centerLandmarkNameAr;
	
	public String type;
	
	// LatLng portion
	public double longitude;
	public double latitude;
	
	public int numberOfReports;
	public Date latestReport;
	
	public int numberOfUsers;
	public float averageSpeed;
	/**
	 * Bearing is a double, while averageSpeed is a float.
	 */
	public double bearing;
	public String hotspotType;
	
	// the latest report date as string
	public String latestReportString;
	
	public String name;
	public String name_ar;
}
