/*
 * Holds a list of StreetsResult_Street under the singular field name Street.
 */
package elderia.servicesmodels;

import java.util.List;

public class StreetsResult_NearbyStreets {
    public List<StreetsResult_Street> Street;
}
