package elderia.servicesmodels;

import java.util.ArrayList;

public class PushMessage {

	// the last valid heading
	public String lastValidHeading;

	// the time stamp sent with the message
	public String timeStamp;

	// A list of current notifications
	public ArrayList<Notification> notifications;
	/**
	 * Shouts and segment locations delivered with the same message.
	 */
	public ArrayList<Shout> shouts;
	public ArrayList<SegmentLocation> locations;
}
