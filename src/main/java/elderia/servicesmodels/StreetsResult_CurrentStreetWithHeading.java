/*
 * Wraps one StreetsResult_LocationsWithHeading under the field name Locations.
 */
package elderia.servicesmodels;

public class StreetsResult_CurrentStreetWithHeading {
    public StreetsResult_LocationsWithHeading Locations;
}
