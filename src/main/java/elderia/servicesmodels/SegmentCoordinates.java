package elderia.servicesmodels;

/**
 * Coordinates are kept as strings. Segment parses them with Double.parseDouble.
 */
public class SegmentCoordinates {
    public String Lat;
    public String Lon;
}
