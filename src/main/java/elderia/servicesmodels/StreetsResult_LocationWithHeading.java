/*
 * Same fields as SegmentLocation: a segment with its main street and its center, start and end
 * landmarks, each given as an id plus English and Arabic names. It is the location type nested in
 * StreetsResult_LocationsWithHeading.
 */
package elderia.servicesmodels;

public class StreetsResult_LocationWithHeading {
    public String segmentId;
    public String name;
    public String name_ar;
    public String mainStreetId;
    public String mainStreetName;
    public String mainStreetNameAr;
    public String centerLandmarkId;
    public String centerLandmarkName;
    public String centerLandmarkNameAr;
    public String mainStreetStartLandmarkId;
    public String mainStreetStartLandmarkName;
    public String mainStreetStartLandmarkNameAr;
    public String mainStreetEndLandmarkId;
    public String mainStreetEndLandmarkName;
    public String mainStreetEndLandmarkNameAr;
}
