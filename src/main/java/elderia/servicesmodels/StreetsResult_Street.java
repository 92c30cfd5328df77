/*
 * Nearby street entry with ids, names in two languages, length, bearing, center point, endpoint
 * and average speed, all as strings.
 */
package elderia.servicesmodels;

public class StreetsResult_Street {
    public String id;
    public String name;
    public String name_ar;
    public String mainStreetId;
    public String length;
    public String start_end_bearing;
    public String centerpointLat;
    public String centerpointLong;
    public String centerLandmarkId;
    public String averageSpeed;
    public String endpointName;
    public String endpointName_ar;

    public String centerpointName;
    public String centerpointName_ar;

    /**
     * Only non-string field; it starts at 0 and nothing in this class changes it.
     */
    public int count = 0;
}
