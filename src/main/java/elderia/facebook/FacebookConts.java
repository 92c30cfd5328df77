/*
 * Builds one shared Facebook client from the app id constant on the first getFacebookObject call,
 * then returns that same instance.
 */
package elderia.facebook;

import com.facebook.android.Facebook;

public class FacebookConts {

	public static final String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";

	private static Facebook facebook = null;

	
	public static Facebook getFacebookObject(){
		if(facebook==null)
			facebook = new Facebook(FB_APP_ID);
		
		return facebook;
	}
	
	
	
}
