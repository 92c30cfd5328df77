/*
 * Builds login request URLs and the POST parameters for location reports, and turns a login JSON
 * reply into a LoginResult. Each login URL builder fills a ServicesUrls template. It then appends
 * pushID when the Parse installation has an object ID, and it always appends ClientTimeStamp as
 * whole seconds since the epoch. The report parameters depend on the shared
 * LoginConst.loginResult, which must be non-null before that call or no map is produced.
 */
package com.ixnonix.taree2y.services.utils;

import android.location.Location;

import com.google.gson.Gson;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.login.LoginResponse;
import com.ixnonix.taree2y.login.LoginResult;
import com.ixnonix.taree2y.tools.TimeTools;
import com.parse.ParseInstallation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class VolleyServices {

    public static String getLoginWithUidUrl(String deviceId) {
        // The machine ID goes in unencoded; the appended ClientTimeStamp divides milliseconds by
        // 1000, so 1234567 ms becomes 1234.
        String url = String.format(ServicesUrls.SERVICE_USER_LOGIN_MACHINE_ID, deviceId, TimeTools.getCurrentDateTimeEncoded());
        String pushTag = ParseInstallation.getCurrentInstallation().getObjectId();
        if (pushTag != null) {
            url += "&pushID=" + pushTag;
        }
        url = url+"&ClientTimeStamp="+(System.currentTimeMillis()/1000);
        return url;
    }

    public static String getLoginSocialUrl(String socialId, String type, String name) {
        String url = ServicesUrls.SERVICE_SOCIAL_LOGIN;
        try {
            // URLEncoder uses form encoding, so a name like "Ann Lee" becomes "Ann+Lee"; the id
            // and type are inserted unencoded.
            String encUserName = URLEncoder.encode(name, "utf-8");
            url = String.format(url, socialId, type, encUserName, "Android", TimeTools.getCurrentDateTimeEncoded());
            String pushtag = ParseInstallation.getCurrentInstallation().getObjectId();
            if (pushtag != null) {
                url = url + "&pushID=" + pushtag;
            }
            url = url+"&ClientTimeStamp="+(System.currentTimeMillis()/1000);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the method returns the raw template with its %s slots unfilled.
            e.printStackTrace();
        }
        return url;
    }


    public static String loginGetURL(String usrName, String psw){
        String url = null;
        try {
            // Both the username and the password are URL-encoded before they fill the two %s
            // slots.
            url = String.format(ServicesUrls.Service_USER_LOGINSERVICE_GET, URLEncoder.encode(usrName, "utf-8"), URLEncoder.encode(psw, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String pushTag = ParseInstallation.getCurrentInstallation().getObjectId();
        if (pushTag != null)
        {
            url += "&pushID=" + pushTag;
        }
        url = url+"&ClientTimeStamp="+(System.currentTimeMillis()/1000);
        return url;
    }

    public static LoginResult parseLoginResultjson(String result){
        Gson gson = new Gson();
        // Gson maps the reply onto LoginResponse, and only its LoginResult field is returned; an
        // empty string makes Gson return null, so reading the field throws NullPointerException.
        LoginResponse loginResponse = gson.fromJson(result, LoginResponse.class);
        LoginResult loginresult = loginResponse.LoginResult;
        return loginresult;
    }

    /**
     * Returns null when no user is logged in. Otherwise each metric becomes one comma-separated
     * string over the locations in array order; for example, speeds of 10 m/s and 2.5 m/s give
     * "36,9". An empty array leaves every metric empty.
     */
    public static HashMap<String, String> getCurrentStreetStringPOSTParams(
            String lastSegmentID, String lastValidHeading, String currentTimestamp,
            Location[] locations) {
        HashMap<String, String> params = new HashMap<>();
        int i = 0;
        if (LoginConst.loginResult!= null) {
            String userID = LoginConst.loginResult.User.userId;
            String userToken = LoginConst.loginResult.UserToken;

            String latitude = "";
            String longitude = "";
            String speed = "";
            String heading = "";
            String horizontalAccuracy = "";
            String mobileApiCode = "android";
            String verticalAccuracy = "";
            String altitude =  "";

            // Stops one short of the end, so i is left at the last index for the final entry
            // below, which has no separator.
            for (i = 0; i < locations.length - 1; i++)
            {
                latitude += Double.toString(locations[i].getLatitude()) + ",";
                longitude += Double.toString(locations[i].getLongitude()) + ",";
                //All converted to km/h from m/s
                speed += Integer.toString((int)(locations[i].getSpeed() * 3.6)) + ",";
                // Bearing is truncated to whole degrees, so 359.7 becomes 359.
                heading += Integer.toString((int) locations[i].getBearing()) + ",";
                // -1 marks a missing altitude
                double alt = -1;
                float verticalAcc = -1;
                if(locations[i].hasAltitude())
                {
                    alt = locations[i].getAltitude();
                    // Vertical accuracy is set to a fixed 100 whenever altitude exists; without
                    // altitude both entries are "-1.0", which keeps the two lists aligned entry
                    // for entry.
                    verticalAcc = 100;
                }
                altitude += Double.toString(alt) + ",";
                verticalAccuracy+=Float.toString(verticalAcc)+",";
                horizontalAccuracy += locations[i].getAccuracy() + ",";
            }

            // the last location is appended without a trailing separator
            if (locations.length > 0)
            {
                latitude += Double.toString(locations[i].getLatitude() );
                longitude += Double.toString(locations[i].getLongitude() );
                //All converted to km/h from m/s
                speed += Integer.toString((int) (locations[i].getSpeed() * 3.6));
                heading += Integer.toString((int)locations[i].getBearing() );
                double alt = -1;
                float verticalAcc = -1;
                if(locations[i].hasAltitude())
                {
                    alt = locations[i].getAltitude();
                    verticalAcc=100;
                }
                altitude += Double.toString(alt) ;
                verticalAccuracy+=Float.toString(verticalAcc);
                horizontalAccuracy += Float.toString( locations[i].getAccuracy() );
            }

            // The caller's currentTimestamp is ignored and replaced by the current time in
            // milliseconds, unlike the seconds used in the login URLs.
            currentTimestamp = Long.toString(System.currentTimeMillis());
            if (lastValidHeading == null) {
                lastValidHeading = "0";
            }

            params.put("userId", userID);
            params.put("userToken", userToken);
            params.put("currentTimestamp", currentTimestamp);
            params.put("latitude", latitude);
            params.put("longitude", longitude);
            params.put("speed", speed);
            params.put("heading", heading);
            params.put("horizontalAccuracy", horizontalAccuracy);
            params.put("lastValidHeading", lastValidHeading);
            params.put("mobileApiCode", mobileApiCode);
            params.put("verticalAccuracy",verticalAccuracy);
            params.put("altitude",altitude);
            // lastSegmentID is stored as given, null included, since HashMap accepts null values.
            params.put("lastsegid",lastSegmentID);
            return params;
        } else return null;
    }
}
