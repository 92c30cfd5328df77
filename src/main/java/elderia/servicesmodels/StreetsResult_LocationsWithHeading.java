/*
 * Wraps one StreetsResult_LocationWithHeading under the field name Location.
 */
package elderia.servicesmodels;

public class StreetsResult_LocationsWithHeading {
    public StreetsResult_LocationWithHeading Location;
}
