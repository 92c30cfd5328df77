/*
 * Carries one street segment as returned in street and conditions responses. It holds ids, names
 * in English and Arabic, path points, center and bearing, top comment and photo, speeds and latest
 * report, nearly all as text. Most fields are public and also have plain getters and setters. The
 * three Arabic name fields are private and readable only through getters that pass them through
 * TextHelper.formatArabicStringBrackets. StreetsResult_ListWithConditions,
 * StreetsResult_SegmentsWithConditions and StreetsResult_StreetsAroundMeResult nest it.
 */
package elderia.servicesmodels;

import com.ixnonix.taree2y.helpers.TextHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, and the SegmentCoordinates elements in segPoints are Serializable too.
 */
public class StreetsResult implements Serializable {

    public String name;
    /**
     * Private and read only through getName_ar, which returns the bracket-formatted form, so
     * setName_ar followed by getName_ar need not return the same string.
     */
    private String name_ar;
    public String id;
    public String segLength;
    /**
     * Path points in the order received; unlike Segment, this type has no method that reads them.
     */
    public List<SegmentCoordinates> segPoints;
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
     * Same rule as name_ar, read through getMainStreetName_ar.
     */
    private String mainStreetName_ar;
    public String endpointName;
    /**
     * Same rule as name_ar, read through getEndpointName_ar.
     */
    private String endpointName_ar;
    /**
     * Kept as raw text; unlike Segment, nothing here parses or formats it.
     */
    public String latestReport;
    public String avgSpeed;
    public String avgTime;
    public String Msg;
    public String Danger;

    /**
     * Distance held as a String, unlike Segment.dist, which is a double, so any numeric use must
     * parse it first.
     */
    public String dist;


    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
