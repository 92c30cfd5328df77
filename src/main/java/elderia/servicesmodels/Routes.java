/*
 * Holds one route between two areas, with names in two languages, and turns its comma-separated
 * Segments, Distances, SegmentIDs and SnapshotIDs strings into arrays or lists on first request.
 * Each parsed form is cached in a private field and reused afterwards.
 */
package elderia.servicesmodels;

import com.ixnonix.taree2y.tools.LocalizationTools;

import java.io.Serializable;
import java.util.ArrayList;

public class Routes implements Serializable {

    /**
     * Caches for the split or parsed forms of SegmentIDs, Segments and Distances; each stays null
     * until its getter first runs and is then returned as is.
     */
    private String[] ExplodedSegIds;
    private int[] explodedSegSpeeds;
    private ArrayList<Integer> explodedSegDistances;
    private int CommentCount;
    public String Name_en;
    public String Name_ar;
    public int FromAreaID;
    public String FromAreaName;
    public String FromAreaNameAr;
    public int ToAreaID;
    public String ToAreaName;
    public String ToAreaNameAr;
    public String Segments;
    public String Distances;
    public int drivetime;
    public String LatestReportStr;

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int count) {
        this.CommentCount = count;
    }

    public String getSegmentsID() {
        return SegmentIDs;
    }

    /**
     * Replaces only the raw id string; if getSegmentIDs has already run, the cached array still
     * holds the old ids.
     */
    public void setSegmentsID(String segmentsID) {
        this.SegmentIDs = segmentsID;
    }

    public String getToAreaNameLocale() {
        return LocalizationTools.getLocale(ToAreaName, ToAreaNameAr);
    }

    public String getFromAreaNameLocale() {
        return LocalizationTools.getLocale(FromAreaName, FromAreaNameAr);
    }

    public String getNameLocale() {
        return LocalizationTools.getLocale(Name_en, Name_ar);
    }

    private String SegmentIDs;
    private String SnapshotIDs;

    public String getTime() {
        return LatestReportStr;
    }

    public String RouteGuide;

    public String TopComment;

    public String hasDanger;

    public String getLatestComment() {
        return TopComment;
    }

    /**
     * Splits SnapshotIDs on commas once and caches the result; String.split drops trailing empty
     * strings, so "4,5," gives {"4","5"}.
     */
    public String[] getSnapshotIds() {
        if (explodedSnapshotIds == null)
            explodedSnapshotIds = SnapshotIDs.split(",");
        return explodedSnapshotIds;
    }

    private String[] explodedSnapshotIds;

    /**
     * Parses Segments as comma-separated ints, e.g. "40,55,60" gives {40, 55, 60}; a blank or
     * non-numeric token, including the single empty token from "", throws NumberFormatException.
     */
    public int[] getSegmentsSpeeds() {
        if (explodedSegSpeeds == null) {
            String[] explodedString = Segments.split(",");
            explodedSegSpeeds = new int[explodedString.length];
            for (int i = 0; i < explodedString.length; i++) {
                explodedSegSpeeds[i] = Integer.parseInt(explodedString[i]);
            }
        }
        return explodedSegSpeeds;
    }

    /**
     * Same parsing as getSegmentsSpeeds, applied to Distances and returned as a list of boxed
     * Integers.
     */
    public ArrayList<Integer> getSegmentDistances() {
        if (explodedSegDistances == null) {
            String[] explodedString = Distances.split(",");
            explodedSegDistances = new ArrayList<>(explodedString.length);
            for (int i = 0; i < explodedString.length; i++) {
                explodedSegDistances.add(Integer.parseInt(explodedString[i]));
            }
        }
        return explodedSegDistances;
    }


    public String[] getSegmentIDs() {
        if (ExplodedSegIds == null) {

            ExplodedSegIds = SegmentIDs.split(",");
        }


        return ExplodedSegIds;
    }

    /**
     * Linear search that returns the position of the first exact match, or -1. Ids are compared as
     * split, without trimming, so with SegmentIDs "7,9,12" an argument of "9" gives 1 but " 9"
     * gives -1.
     */
    public int getIndexSegmentID(String segmentid) {
        String[] segmentids = getSegmentIDs();
        int i = 0;
        for (i = 0; i < segmentids.length; i++) {
            if (segmentids[i].equals(segmentid)) {
                return i;
            }
        }
        return -1;
    }


}
