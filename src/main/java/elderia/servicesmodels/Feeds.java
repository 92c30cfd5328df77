/*
 * Gson-mapped feed item with an id object, a time string, a type code, an English and Arabic
 * message, and icon, image and link URLs. It also has latitude and longitude strings.
 * getMessageLocale hands the message pair to LocalizationTools.getLocale, and the TYPE_ constants
 * give string codes to test against getType().
 */
package elderia.servicesmodels;

import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixnonix.taree2y.tools.LocalizationTools;

public class Feeds {

    /**
     * The codes are strings, not ints, and there is no "2". Compare them with getType() using
     * equals, since == on strings only tests identity.
     */
    public static final String TYPE_SEGMENT = "1";
    public static final String TYPE_COMPETITION = "3";
    public static final String TYPE_COMMENT = "4";
    public static final String TYPE_URL = "5";


    /**
     * The JSON key FeedGuid maps to a FeedGuid object, not a string. It has a getter but no
     * setter.
     */
    @Expose
    @SerializedName("FeedGuid")
    private FeedGuid feedGUID;
    @Expose
    @SerializedName("FeedTime")
    private String feedTime;

    @Expose
    @SerializedName("Type")
    private String type;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("MessageAr")
    private String messageAr;
    @Expose
    @SerializedName("IconURL")
    private String iconURL;
    @Expose
    @SerializedName("ImageURL")
    private String imageURL;
    @Expose
    @SerializedName("FeedURL")
    private String feedURL;
    private String FeedLocationLat;

    private String FeedLocationLong;

    private Location FeedLocation;
    /**
     *
     * @return
     * The feedGUID
     */
    public FeedGuid getFeedGUID() {
        return feedGUID;
    }

    /**
     * The coordinates come back as strings. Callers must handle null and parse them before doing
     * any numeric work.
     */
    public String getLongitude() {return FeedLocationLong; }
    public String getLatitude()
    {
        return FeedLocationLat;
    }


    /**
     *
     * @return
     * The type
     */
    public String getType() {
        return type;
    }

    /**
     *
     * @param type
     * The Type
     */
    public void setType(String type) {
        this.type = type;
    }
    
    /**
     *
     * @return
     * The message in the current locale
     */
    public String getMessageLocale()
    {
        return LocalizationTools.getLocale(this.message, this.messageAr);

    }
    
    /**
     *
     * @return
     * The message
     */
    public String getMessage() {
        return message;
    }

    /**
     *
     * @param message
     * The Message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     *
     * @return
     * The messageAr
     */
    public String getMessageAr() {
        return messageAr;
    }

    /**
     *
     * @param messageAr
     * The MessageAr
     */
    public void setMessageAr(String messageAr) {
        this.messageAr = messageAr;
    }

    /**
     *
     * @return
     * The iconURL
     */
    public String getIconURL() {
        return iconURL;
    }

    /**
     *
     * @param iconURL
     * The IconURL
     */
    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    /**
     *
     * @return
     * The imageURL
     */
    public String getImageURL() {
        return imageURL;
    }

    /**
     *
     * @param imageURL
     * The ImageURL
     */
    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     *
     * @return
     * The feedURL
     */
    public String getFeedURL() { return feedURL; }

    /**
     *
     * @param feedURL
     * The FeedURL
     */
    public void setFeedURL(String feedURL) { this.feedURL = feedURL; }


    /**
     *
     * @return
     * The feedTime
     */
    public String getFeedTime() { return feedTime; }

    /**
     *
     * @param feedTime
     * the feedTime
     */
    public void setFeedTime(String feedTime) { this.feedTime = feedTime; }
}
