/*
 * Groups a list of segment conditions with a mayor name and an isMayor flag, which as a Boolean
 * may be null.
 */
package elderia.servicesmodels;

import java.util.List;

public class StreetMayorAndSegmentsConditions {
    public List<SegmentWithConditions> SegmentsConditions;
    public String MayorName;
    public Boolean isMayor;
}
