/*
 * Holds one road segment with English and Arabic names, its path as a list of SegmentCoordinates,
 * center, bearing, speeds, comment and report data, mostly as text with paired getters and
 * setters. A few methods derive values. The locale getters choose between English and Arabic
 * fields through LocalizationTools.getLocale, and the _ar getters bracket-format Arabic text
 * through TextHelper. getCenterLatLngFromList turns the middle path point into a LatLng, and
 * getLatestReportString turns the report number into text through TimeTools.
 */
package elderia.servicesmodels;

import com.google.android.gms.maps.model.LatLng;
import com.ixnonix.taree2y.helpers.TextHelper;
import com.ixnonix.taree2y.tools.LocalizationTools;
import com.ixnonix.taree2y.tools.TimeTools;

import java.io.Serializable;
import java.util.List;

import elderia.trafficdey.ui.Taree2yApplication;

public class Segment implements Serializable {

    public String name;
    /**
     * Private, so it is read only through getName_ar, which returns the bracket-formatted form, or
     * through getNameLocale, which passes the stored text unformatted; setName_ar followed by
     * getName_ar need not return the same string.
     */
    private String name_ar;
    public String id;
    public String segLength;
    public List<SegmentCoordinates> segPoints;
    /**
     * Center coordinates kept as text and set on their own; getCenterLatLngFromList does not read
     * them and works from segPoints instead.
     */
    public String centerLatitude;
    public String centerLongitude;
    public String bearing;
    public String TopComment;
    public String CommentCount;
    public String TopPhotoURL;
    public List<String> SegSpeeds;
    public String CurSegIndex;
    public String mainStreetId;
    public String mainStreetName;
    /**
     * Same rule as name_ar: formatted through getMainStreetName_ar, unformatted through
     * getMainStreetNameLocale.
     */
    private String mainStreetName_ar;
    public String endpointName;
    /**
     * Read only through getEndpointName_ar, which formats it; there is no locale getter for the
     * endpoint name.
     */
    private String endpointName_ar;
    /**
     * Number kept as text; getLatestReportString parses it with Long.parseLong.
     */
    public String latestReport;
    public String avgSpeed;
    public String Msg;
    public String Danger;

    public String avgTime;

    /**
     * Stored as a double, whereas StreetsResult keeps dist as a String; it is 0.0 until setDist is
     * called.
     */
    public double dist;


    public double getDist() {
        return dist;
    }

    public void setDist(double dist) {
        this.dist = dist;
    }





    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }




    /**
     * Passes the raw name_ar, not the bracket-formatted value from getName_ar, to
     * LocalizationTools.getLocale.
     */
    public String getNameLocale() {
        return LocalizationTools.getLocale(name, name_ar);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_ar() {
        return TextHelper.formatArabicStringBrackets(name_ar);
    }

    public void setName_ar(String name_ar) {
        this.name_ar = name_ar;
    }

    public List<SegmentCoordinates> getSegPoints() {
        return segPoints;
    }

    public void setSegPoints(List<SegmentCoordinates> segPoints) {
        this.segPoints = segPoints;
    }

    public String getSegLength() {
        return segLength;
    }

    public void setSegLength(String segLength) {
        this.segLength = segLength;
    }

    /**
     * Takes the point at index size/2 rather than averaging or using
     * centerLatitude/centerLongitude. With 5 points this is index 2, the middle one; with 4 points
     * it is also index 2, the upper of the two middles. An empty list throws
     * IndexOutOfBoundsException, and a non-numeric Lat or Lon throws NumberFormatException.
     */
    public LatLng getCenterLatLngFromList() {

        return new LatLng(Double.parseDouble(segPoints.get(segPoints.size() / 2).Lat), Double.parseDouble(segPoints.get(segPoints.size() / 2).Lon));
    }

    public String getCenterLatitude() {
        return centerLatitude;
    }

    public void setCenterLatitude(String centerLatitude) {
        this.centerLatitude = centerLatitude;
    }

    public String getCenterLongitude() {
        return centerLongitude;
    }

    public void setCenterLongitude(String centerLongitude) {
        this.centerLongitude = centerLongitude;
    }

    public String getBearing() {
        return bearing;
    }

    public void setBearing(String bearing) {
        this.bearing = bearing;
    }

    public String getTopComment() {
        return TopComment;
    }

    public void setTopComment(String topComment) {
        TopComment = topComment;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }

    public String getTopPhotoURL() {
        return TopPhotoURL;
    }

    public void setTopPhotoURL(String topPhotoURL) {
        TopPhotoURL = topPhotoURL;
    }

    public List<String> getSegSpeeds() {
        return SegSpeeds;
    }

    public void setSegSpeeds(List<String> segSpeeds) {
        SegSpeeds = segSpeeds;
    }

    public String getCurSegIndex() {
        return CurSegIndex;
    }

    public void setCurSegIndex(String curSegIndex) {
        CurSegIndex = curSegIndex;
    }

    public String getMainStreetId() {
        return mainStreetId;
    }

    public void setMainStreetId(String mainStreetId) {
        this.mainStreetId = mainStreetId;
    }

    /**
     * Same choice as getNameLocale, using the unformatted mainStreetName_ar.
     */
    public String getMainStreetNameLocale() {
        return LocalizationTools.getLocale(mainStreetName, mainStreetName_ar);
    }

    public String getMainStreetName() {
        return mainStreetName;
    }

    public void setMainStreetName(String mainStreetName) {
        this.mainStreetName = mainStreetName;
    }

    public String getMainStreetName_ar() {
        return TextHelper.formatArabicStringBrackets(mainStreetName_ar);
    }

    public void setMainStreetName_ar(String mainStreetName_ar) {
        this.mainStreetName_ar = mainStreetName_ar;
    }

    public String getEndpointName() {
        return endpointName;
    }

    public void setEndpointName(String endpointName) {
        this.endpointName = endpointName;
    }

    public String getEndpointName_ar() {
        return TextHelper.formatArabicStringBrackets(endpointName_ar);
    }

    public void setEndpointName_ar(String endpointName_ar) {
        this.endpointName_ar = endpointName_ar;
    }

    public String getLatestReport() {
        return latestReport;
    }

    /**
     * Parses latestReport as a long and hands it, with true and the application context, to
     * TimeTools.getCurrentTimeDiff. Any exception, such as a null or non-numeric latestReport, is
     * printed and swallowed, so callers must expect null.
     */
    public String getLatestReportString() {
        String temp = null;
        try {
            temp = TimeTools.getCurrentTimeDiff(true, Long.parseLong(latestReport), Taree2yApplication.getApplication().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();

        }
        return temp;
    }

    public void setLatestReport(String latestReport) {
        this.latestReport = latestReport;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public String getAvgTime() {
        return avgTime;
    }

    public void setAvgTime(String avgTime) {
        this.avgTime = avgTime;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getDanger() {
        return Danger;
    }

    public void setDanger(String danger) {
        Danger = danger;
    }
}
