/*
 * Describes one segment by id, names, start, end and center points, main street, bearing, center
 * landmark, center point names and length, all as strings.
 */
package elderia.servicesmodels;

public class StreetsResult_Location {

    public String id;
    public String name;
    public String name_ar;
    public String startpoint;
    public String endpoint;
    public String centerpoint;
    public String mainStreetId;
    public String start_end_bearing;
    public String centerLandmarkId;


    public String centerpointName;

    public String centerpointName_ar;


    public String length;


}
