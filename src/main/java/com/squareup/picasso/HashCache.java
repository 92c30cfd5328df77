/*
 * Turns a URL string into one with a "?t=" timestamp query, keeping one stamp per string until the
 * refresh window runs out.
 */
package com.squareup.picasso;

import java.util.HashMap;

public class HashCache extends HashMap<String, Long> {
    public static final long THRESHOLD_REFRESH_MILLI = 2*60*1000; // 2 min

    public String getURL(String str) {
        return getURL(str, THRESHOLD_REFRESH_MILLI);
    }

    public String getURL(String str, long refreshTimeMilli) {
        Long past = get(str);
        long now = System.currentTimeMillis();
        String result;

        // A new stamp is made only after more than the window has passed. Stamped at 0 with the
        // default 120000, a call at 120000 reuses it and a call at 120001 replaces it.
        if (past == null || now - past > refreshTimeMilli) {
            put(str, now);
            result = str + "?t=" + now;
        }
        else
            result = str + "?t=" + past;
        return result;
    }

}
