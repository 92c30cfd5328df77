/*
 * Groups a list of Routes under a single toID value.
 */
package elderia.servicesmodels;

import java.util.List;

public class RoutesGrouping {
    public int toID;

    public List<Routes> routesList;
}
