/*
 * Wraps a StreetsResult_UpAheadStreets, which in turn holds the list of up-ahead entries.
 */
package elderia.servicesmodels;

public class StreetsResult_SegmentsUpAhead {
    public StreetsResult_UpAheadStreets UpAheadStreets;
}
