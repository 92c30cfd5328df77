package elderia.servicesmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a pushed notification. Each field is filled from the JSON key named in its
 * SerializedName annotation, so renaming a Java field keeps the mapping but changing an annotation
 * breaks it.
 */
public class NotificationNew {

	public static final String TYPE_DANGER = "danger";
	public static final String TYPE_MESSAGE = "message";

	@SerializedName("Alert")
	@Expose
	private String alert;
	@SerializedName("PhotoURL")
	@Expose
	private String photoURL;
	@SerializedName("Action")
	@Expose
	private String action;
	/**
	 * The JSON key contains an underscore, so the annotation is what links it to pushHash.
	 */
	@SerializedName("Push_Hash")
	@Expose
	private String pushHash;
	@SerializedName("Title")
	@Expose
	private String title;
	/**
	 * Named iD so the accessors read getID and setID; the JSON key is ID.
	 */
	@SerializedName("ID")
	@Expose
	private int iD;
	@SerializedName("Message")
	@Expose
	private String message;
	@SerializedName("DateTimeLong")
	@Expose
	private long dateTimeLong;
	/**
	 * The type arrives as a number, unlike the string type constants above.
	 */
	@SerializedName("Type")
	@Expose
	private int type;

	/**
	 * 
	 * @return The iD
	 */
	public int getID() {
		return iD;
	}

	/**
	 * 
	 * @param iD
	 *            The ID
	 */
	public void setID(int iD) {
		this.iD = iD;
	}

	/**
	 * 
	 * @return The action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * 
	 * @param action
	 *            The Action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * 
	 * @return The title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 
	 * @param title
	 *            The Title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 
	 * @return The pushHash
	 */
	public String getPushHash() {
		return pushHash;
	}

	/**
	 * 
	 * @param pushHash
	 *            The Push_Hash
	 */
	public void setPushHash(String pushHash) {
		this.pushHash = pushHash;
	}

	/**
	 * 
	 * @return The alert
	 */
	public String getAlert() {
		return alert;
	}

	/**
	 * 
	 * @param alert
	 *            The Alert
	 */
	public void setAlert(String alert) {
		this.alert = alert;
	}

	/**
	 * 
	 * @return The photoURL
	 */
	public String getPhotoURL() {
		return photoURL;
	}

	/**
	 * 
	 * @param photoURL
	 *            The PhotoURL
	 */
	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}

	/**
	 * 
	 * @return The message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 
	 * @param message
	 *            The Message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 
	 * @return The dateTimeLong
	 */
	public long getDateTimeLong() {
		return dateTimeLong;
	}

	/**
	 * 
	 * @param dateTimeLong
	 *            The DateTimeLong
	 */
	public void setDateTimeLong(long dateTimeLong) {
		this.dateTimeLong = dateTimeLong;
	}

	/**
	 * 
	 * @return The type
	 */
	public int getType() {
		return type;
	}

	/**
	 * 
	 * @param type
	 *            The Type
	 */
	public void setType(int type) {
		this.type = type;
	}

}
