/*
 * Keeps the app-wide login state and persists it in SharedPreferences. A login result lives in the
 * static loginResult field and also, as JSON wrapped in a LoginResponse, in the "user_data" file
 * with a separate isRegistered flag. Credentials live apart in the "usernameAndPassword" file.
 * restoreUserResponse reads the stored JSON back through VolleyServices.parseLoginResultjson and
 * reattaches the flag, so whatever storeUserResponse writes must stay parseable by that method.
 * completeSignout clears both files, closes any Facebook session and nulls the static result,
 * after which isLoggedIn returns false.
 */
package com.ixnonix.taree2y.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.Session;
import com.google.gson.Gson;
import com.ixnonix.taree2y.services.utils.VolleyServices;

import elderia.trafficdey.ui.Taree2yApplication;

public class LoginConst {
	
	/**
	 * Time offset in milliseconds copied from TimeDifferenceMilliSeconds of a valid login; stays 0
	 * until LoginService sets it.
	 */
	public static long timeStampDifferenceMilli = 0;
	/**
	 * Shared current login; null means nothing has been restored or received in this process yet.
	 */
	public static LoginResult loginResult = null;

    private static final String BROADCAST_ACTION_BASE = "elderia.trafficdey.ui.";
    public static final String BROADCAST_ACTION_LOGIN_RECEIVED = BROADCAST_ACTION_BASE + "LOGIN_RECEIVED";
    public static final String BROADCAST_ACTION_LOGOUT_RECEIVED = BROADCAST_ACTION_BASE + "LOGOUT_RECEIVED";
	
	
	/**
	 * Returns false both when nothing is loaded and when the loaded result was marked invalid.
	 */
	public static boolean isLoggedIn() {
		if (loginResult == null) {
			return false;
		} else {
			return loginResult.IsValid;
		}
	}


    /**
     * Checks if the user is fully registered or still pending
     * @param context       The application context to the SharedPreferences
     * @return              True if a username and password are stored or false otherwise
     */
	public static boolean isRegisteredUser(Context context){
        SharedPreferences prefs = context.getSharedPreferences("usernameAndPassword",
                context.MODE_PRIVATE);
        String username = prefs.getString("username", "");
        String password = prefs.getString("password", "");
        // A missing key reads as an empty string, so an absent or cleared file counts as not
        // registered.
        return (!username.equals("") && !password.equals(""));
    }

    /**
     * Deletes the stored username and password
     * @param context           The application context to the SharedPreferences
     * @return                  True if the deletion command was executed successfully or false otherwise
     */
    public static boolean clearUsernameAndPassword(Context context){
        SharedPreferences prefs = context.getSharedPreferences("usernameAndPassword",
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // clear() drops every key in the file, including the loginType that LoginService saves
        // beside the credentials.
        return editor.clear().commit();
    }
	
	public static void callFacebookLogout(Context context) {
	    Session session = Session.getActiveSession();
	    if (session != null) {
	        if (!session.isClosed()) {
	            session.closeAndClearTokenInformation();
	        }
	    } else {
	        // With no active session, a fresh one is made active and closed, so cached token
	        // information is still cleared.
	        session = new Session(context);
	        Session.setActiveSession(session);
	        session.closeAndClearTokenInformation();
	    }
	}
	
	
	/**
	 * Wraps the result in a LoginResponse before serializing, so restoreUserResponse reads it back
	 * with the same parser it uses for raw server replies stored by the string overload.
	 */
	public static void storeUserResponse(LoginResult result, boolean isRegistered, Context content){
		LoginResponse loginResponse = new LoginResponse();
		loginResponse.LoginResult = result;
		Gson gson = new Gson();
		String response = gson.toJson(loginResponse);
    	storeUserResponse(response, isRegistered, content);
	}
	
    public static void storeUserResponse(String response, boolean isRegistered, Context content){
    	SharedPreferences prefs = content.getSharedPreferences("user_data",
                content.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	// Overwrites the previous user JSON and flag; commit() writes synchronously.
    	editor.putString("user", response);
    	editor.putBoolean("isRegistered", isRegistered);
    	editor.commit();
    }
    
    public static LoginResult restoreUserResponse(Context content){
    	LoginResult result = null;
    	SharedPreferences prefs = content.getSharedPreferences("user_data",
                content.MODE_PRIVATE);
    	String response = prefs.getString("user", null);
    	if(response != null){
    		result = VolleyServices.parseLoginResultjson(response);
			if(result != null){
				// The flag is stored apart from the JSON, so it is reattached here; a missing key
				// gives false.
				result.isRegistered = prefs.getBoolean("isRegistered", false);
			}
    	}
    	return result;
    }
    
    public static String restoreUserResponseString(Context content){
    	SharedPreferences prefs = content.getSharedPreferences("user_data",
                content.MODE_PRIVATE);
    	String response = prefs.getString("user", null);
    	return response;
    }

    public static void clearUserResponse(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_data",
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

	public static void completeSignout(Context context) {
		clearUserResponse(context);
		clearUsernameAndPassword(context);
		callFacebookLogout(context);
		// Cleared last, so isLoggedIn turns false only after the stored data is gone;
		// timeStampDifferenceMilli keeps its value.
		loginResult = null;
	}

    public static void updateUserNameAndStoreLocally(String newUsername){
        // Does nothing when no login or user is loaded; otherwise the renamed result is saved
        // under its current isRegistered flag.
        if(loginResult != null && loginResult.User != null){
            loginResult.User.name = newUsername;
            storeUserResponse(loginResult, loginResult.isRegistered, Taree2yApplication.getApplication());
        }
    }

}
