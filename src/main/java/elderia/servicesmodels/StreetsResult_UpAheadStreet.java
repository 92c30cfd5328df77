/*
 * One up-ahead segment: id, center landmark names, average speed and relative order, all as text.
 */
package elderia.servicesmodels;

public class StreetsResult_UpAheadStreet {
    public String segmentId;
    public String centerLandmarkName;
    public String centerLandmarkNameAr;
    public String averageSpeed;
    public String relativeOrder;
}
