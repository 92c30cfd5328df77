/*
 * Keeps a static Facebook user id and name, starting at -1 and null, next to the login, post and
 * loadUserData entry points.
 */
package elderia.facebook;

import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookFreshImplementation {

	private static long facebookuserid = -1;
	private static String facebookusername = null;

	
	
	public void login(){
		
	}
	
	public void post(){
		
	}
	
	
	public static void loadUserData() throws MalformedURLException, IOException 
	{
	}

}
