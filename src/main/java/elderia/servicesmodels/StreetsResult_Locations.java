/*
 * Wraps one StreetsResult_Location under the field name Location.
 */
package elderia.servicesmodels;

public class StreetsResult_Locations {
    public StreetsResult_Location Location;
}
