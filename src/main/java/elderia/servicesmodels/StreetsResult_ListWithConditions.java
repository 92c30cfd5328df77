/*
 * Pairs a list of StreetsResult conditions with the server time as text.
 */
package elderia.servicesmodels;

import java.util.List;

public class StreetsResult_ListWithConditions {
    public List<StreetsResult> Conditions;
    public String ServerTime;
}
