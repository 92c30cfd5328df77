/*
 * Response carrying the area list, the route list and one combined snapshot id string.
 */
package elderia.servicesmodels;

import java.util.List;

public class RoutesResponse {
    public String AllSnapshotIDs;
    public List<Area> Areas;
    public List<Routes> Routes;
}
