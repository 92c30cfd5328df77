/*
 * Places a segment on its main street: the segment id and names, the main street, and its center,
 * start and end landmarks, each as an id plus English and Arabic name strings.
 */
package elderia.servicesmodels;

public class SegmentLocation {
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
