/*
 * Serializable response with server time, last valid heading and Changed as text, a current
 * StreetsResult, and StreetsResult lists for around and ahead.
 */
package elderia.servicesmodels;

import java.io.Serializable;
import java.util.List;

public class StreetsResult_StreetsAroundMeResult implements Serializable {
    public String ServerTime;
    public String LastValidHeading;
    public String Changed;
    public StreetsResult CurrentStreet;
    public List<StreetsResult> AroundMe;
    public List<StreetsResult> UpAhead;
}
