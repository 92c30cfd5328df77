/*
 * One path point with latitude and longitude as text; Segment.getCenterLatLngFromList parses them
 * as doubles.
 */
package elderia.servicesmodels;

import java.io.Serializable;

public class SegmentCoordinates implements Serializable {
    public String Lat;
    public String Lon;
}
