/*
 * Holds the StreetsResult_UpAheadStreet list nested inside StreetsResult_SegmentsUpAhead.
 */
package elderia.servicesmodels;

import java.util.List;

public class StreetsResult_UpAheadStreets {
    public List<StreetsResult_UpAheadStreet> UpAheadStreets;
}
