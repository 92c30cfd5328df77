/*
 * Conditions record for one segment: length, center point, main street position, average speed,
 * computed time and report, comment and user counts. Every field is a String except latestReport,
 * which is a Date.
 */
package elderia.servicesmodels;

import java.util.Date;

public class SegmentWithConditions {
    public String segmentId;
    public String segmentLength;
    public String centerpointLat;
    public String centerpointLong;
    public String averageSpeed;
    public String computedTimeSeconds;
    public Date latestReport;
    public String numberOfReports;
    public String numberOfComments;
    public String numberOfUsers;
    public String searchKeywords;
    public String isInfoAvailable;
    public String centerLandmarkId;
    public String centerLandmarkName;
    public String centerLandmarkNameAr;
    public String mainStreetId;
    public String mainStreetLength;
    public String relativeOrder;
}
