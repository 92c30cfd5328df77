/*
 * Holds one user comment or report on a segment, with its location names, author, media links and
 * speed and danger flags, and builds display text from them.
 */
package elderia.servicesmodels;

import android.content.Context;

import com.ixnonix.taree2y.tools.LocalizationTools;
import com.ixnonix.taree2y.tools.SpeedConverter;

public class SegmentComments {

    public String name_ar;
    public String name;

    /**
     * Returns username, not the name fields; location text comes from getLocationLocale.
     */
    public String getNameLocal() {
        return username;
    }

    public String getComment() {
        return message;
    }

    public String getLocationLocale() {
        return LocalizationTools.getLocale(name, name_ar);
    }

    public String getTime() {
        return timestamp;
    }

    public String username;

    public int id;
    public Double Lat;
    public Double Long;
    public int segmentid;
    public String message;
    public String userid;
    public String timestamp;
    public String thumburl;
    public String photourl;
    public boolean isreport;
    public int speed;
    public boolean isdanger;

    public String CreatedDate;

    /**
     * When neither isreport nor isdanger is set, the result is message alone, which StringBuilder
     * renders as "null" when message is null. Otherwise the result starts with SpeedConverter's
     * state text for speed and isdanger, and message is appended after " - " only when it is
     * non-empty. For example, state text "X" and message "slow" give "X - slow".
     */
    public String getFullMessage(Context c) {
        StringBuilder buffer = new StringBuilder();
        if (!(isreport || isdanger)) {
            buffer.append(message);
        } else {

            buffer.append(SpeedConverter.getStateStringFromSpeed(speed, isdanger, c.getResources()));

            if (message != null && !message.equals("")) {
                buffer.append(" - ");
                buffer.append(message);
            }
        }
        return buffer.toString();
    }
}
