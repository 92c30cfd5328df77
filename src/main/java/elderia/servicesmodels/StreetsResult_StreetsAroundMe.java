/*
 * Wraps StreetsResult_NearbyStreets, whose list of StreetsResult_Street holds the streets.
 */
package elderia.servicesmodels;

public class StreetsResult_StreetsAroundMe {
    public StreetsResult_NearbyStreets NearbyStreets;
}
