/*
 * Holds one comment with its landmark, street and segment ids and names in English and Arabic,
 * plus the author, avatar, timestamp and source. Comments sort by commentId, while an overload of
 * compareTo does a text search instead.
 */
package elderia.servicesmodels;

import java.util.Date;

public class Comment implements Comparable<Comment>{

	public  enum  CommentSource{
		EldeRia,
		Twitter
	}
	public String centerLandmarkId;
	public String centerLandmarkNameAr;
	public String centerLandmarkName;
	public String mainStreetStartLandmarkId;
	public String mainStreetStartLandmarkName;
	public String mainStreetStartLandmarkNameAr;
	public String mainStreetEndLandmarkId;
	public String mainStreetEndLandmarkName;
	public String mainStreetEndLandmarkNameAr;
	public String mainStreetId;

    public String mainStreetNameAr;

    public String segmentName;

    public String segmentNameAr;

    public String segmentId;
	public String commentId;
	public String reportedCount;
	public Date timestamp;
	public String timestampStr;
	public String userName;
	public String avatar;
	public String commentText;
	public String avatarSource;
    public CommentSource source;


    @Override
    public String toString()
    {
        return commentText;

    }

    public String mainStreetName;

	    /**
	     * This returns a match flag, not an ordering: true when the lower-cased commentText
	     * contains the lower-cased argument, so "Jam" matches "heavy jam". A null text or argument
	     * throws NullPointerException.
	     */
	    public boolean compareTo(String _prefixToSearch)
        {
        String lower = this.commentText.toLowerCase();
        return lower.contains(_prefixToSearch.toLowerCase());

    }

    @Override
    public int compareTo(Comment o) {
        return this.commentId.compareToIgnoreCase( o.commentId);
    }
}
