/*
 * Serializable pair of server time text and a list of StreetsResult segments.
 */
package elderia.servicesmodels;

import java.io.Serializable;
import java.util.List;

public class StreetsResult_SegmentsWithConditions implements Serializable  {
    public String ServerTime;
    public List<StreetsResult> Segments;
}
