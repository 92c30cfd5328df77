/*
 * Performs a single login as a started Android service and reports the outcome through a local
 * LOGIN_RECEIVED broadcast. onStartCommand tries sources in order: credentials in the start
 * intent, the in-memory LoginConst.loginResult, the result saved in SharedPreferences, saved
 * credentials, and finally a login by device UID. Network paths go through the app's Volley queue.
 * On a valid reply the response listener persists ID, token, credentials and the raw reply,
 * updates LoginConst, broadcasts and stops the service. The isWorking flag makes later start
 * commands on the same instance do nothing.
 */
package com.ixnonix.taree2y.login;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.helpers.Logger;
import com.ixnonix.taree2y.services.LoginServicePostJSONRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.services.utils.VolleyServices;
import com.ixnonix.taree2y.tools.TimeTools;
import com.ixnonix.taree2y.tools.UIDTools;

import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class LoginService extends Service {

    public static final String KEY_USER_NAME = "key_user_name";
    public static final String KEY_USER_PASSWORD = "key_user_password";
    public static final String KEY_ISVALID = "key_isvalid";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_USER_TOKEN = "key_user_token";
    public static final String KEY_ERROR_MESSAGE = "key_error_message";
    public static final String KEY_LOGIN_TYPE = "key_login_type";

    public static final int LOGIN_TYPE_NORMAL = 1;
    public static final int LOGIN_TYPE_SOCIAL_TWITTER = 2;
    public static final int LOGIN_TYPE_SOCIAL_FACEBOOK = 3;

    /**
     * Starts at -1, which matches none of the LOGIN_TYPE constants, until the intent or stored
     * credentials set it.
     */
    private int mloginType = -1;

	private String usedUsername = null;
    private String usedPassword = null;
	
    private String userID =  null;
    private String userToken =  null;
    private LoginResult loginResult = null;
    
    /**
     * Set once per instance and never reset, so only the first start command of an instance does
     * any work.
     */
    private boolean isWorking = false;

    // true when logging in with a username and password rather than the machine ID
    private boolean isRegistered = false;

	private Response.Listener<String> onLoginResponseListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			
			Logger.showToast(response, getApplicationContext());
			
			// An unparseable reply yields null and goes to the else branch, which broadcasts a
			// generic error instead of calling sendLoginResults.
			loginResult = VolleyServices.parseLoginResultjson(response);

			if(loginResult != null){
				// Records whether this attempt used credentials or the device UID before the
				// result is stored or broadcast.
				loginResult.isRegistered = isRegistered;
				if(loginResult.IsValid){
					// success
					storeIDAndToken();
                    storeUsernameAndPassword();
                    // The raw reply is saved so a later start can restore the login without a
                    // network call.
                    LoginConst.storeUserResponse(response, isRegistered, LoginService.this);
					LoginConst.loginResult = loginResult;
					
					// retreive time difference from serveices
					LoginConst.timeStampDifferenceMilli = loginResult.TimeDifferenceMilliSeconds;
					
				}
				else{
					// FAILURE
					Logger.showToast(loginResult.UserId + "\n" + loginResult.UserToken, getApplicationContext());
				}
				
				// Broadcasts valid and invalid parsed results alike; receivers tell them apart by
				// KEY_ISVALID and KEY_ERROR_MESSAGE.
				sendLoginResults();
			}
			else{
				
				Intent intentBroadcastLoginReceived = new Intent(LoginConst.BROADCAST_ACTION_LOGIN_RECEIVED);
                intentBroadcastLoginReceived.putExtra(KEY_ISVALID, false);
                intentBroadcastLoginReceived.putExtra(KEY_ERROR_MESSAGE, getString(R.string.errorMsg));
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentBroadcastLoginReceived);
			}
			
			// Runs after every reply, whichever branch was taken.
			stopSelf();
		}
	};

	private Response.ErrorListener onLoginErrorListener = new Response.ErrorListener() {
	    @Override
	    public void onErrorResponse(VolleyError error) {
	    	// broadcast failure

	    	Intent intentBroadcastLoginReceived = new Intent(LoginConst.BROADCAST_ACTION_LOGIN_RECEIVED);
            // Network or HTTP failures produce the same broadcast as an unparseable reply: invalid
            // plus the generic error string.
            intentBroadcastLoginReceived.putExtra(KEY_ISVALID, false);
            intentBroadcastLoginReceived.putExtra(KEY_ERROR_MESSAGE, getString(R.string.errorMsg));
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentBroadcastLoginReceived);

	    	
	    	stopSelf();

	    } 
	};
	

	
	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	
	 
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if(!isWorking){
			isWorking = true;
			if(getDataFromBundle(intent)){

                // Intent credentials take precedence over any in-memory or stored login and force
                // a fresh network login.
                isRegistered = true;
				startLoginRequest();
			}
			else if(LoginConst.loginResult != null && LoginConst.loginResult.IsValid){
				loginResult = LoginConst.loginResult;
				sendLoginResults();
				stopSelf();
			}
			else if((loginResult = LoginConst.restoreUserResponse(this)) != null && loginResult.IsValid){
				LoginConst.loginResult = loginResult;
				// Restores the time offset the same way a successful network login does.
				LoginConst.timeStampDifferenceMilli = loginResult.TimeDifferenceMilliSeconds;
				sendLoginResults();
				stopSelf();
			}
			else{
				if(retreiveUsernameAndPassword()){
                    isRegistered = true;
					startLoginRequest();
				}
				else{
                    isRegistered = false;
					// Last resort: logs in by device UID, and the result is marked unregistered.
					startLoginWithUid();
				}
			}
		}
		
		// START_NOT_STICKY: if the process is killed, the system does not restart the service to
		// retry.
		return START_NOT_STICKY;
	}
	
	private void startLoginWithUid(){
		String completeurl = String.format(ServicesUrls.SERVICE_USER_LOGIN_MACHINE_ID, UIDTools.getUID(getApplicationContext()), TimeTools.getCurrentDateTimeEncoded());
		// Appends the client time in whole seconds; for example, 12345 ms becomes 12.
		completeurl += "&ClientTimeStamp=" + System.currentTimeMillis()/1000;
		StringRequest volleyRequest = new StringRequest(Request.Method.GET, completeurl, onLoginResponseListener, onLoginErrorListener);
		// The tag lets the queue cancel the request by name, and disabling the cache makes every
		// login reach the server.
		volleyRequest.setTag("LoginRequest");
		volleyRequest.setShouldCache(false);
		Taree2yApplication.getApplication().getRequestQueue().add(volleyRequest);
		
	}

	private void startLoginRequest(){
        // Any other type, such as -1, starts no request, so no broadcast is sent and the service
        // is not stopped.
        if(mloginType == LOGIN_TYPE_NORMAL){
            Request<String> loginRequest = new LoginServicePostJSONRequest(usedUsername, usedPassword, onLoginResponseListener, onLoginErrorListener);
            loginRequest.setShouldCache(false);
            loginRequest.setTag("LoginRequest");
            Taree2yApplication.getApplication().getRequestQueue().add(loginRequest);
        }
        else if (mloginType == LOGIN_TYPE_SOCIAL_FACEBOOK){
            // Social logins reuse the same two stored strings, passed in password, network name,
            // username order.
            String requestUrl = VolleyServices.getLoginSocialUrl(usedPassword, "facebook", usedUsername);
            StringRequest request = new StringRequest(requestUrl,
                    onLoginResponseListener, onLoginErrorListener);
            request.setShouldCache(false);
            Taree2yApplication.getApplication().getRequestQueue().add(request);
        }
        else if (mloginType == LOGIN_TYPE_SOCIAL_TWITTER){
            String requestUrl = VolleyServices.getLoginSocialUrl(usedPassword, "twitter", usedUsername);
            StringRequest request = new StringRequest(requestUrl,
                    onLoginResponseListener, onLoginErrorListener);
            request.setShouldCache(false);
            Taree2yApplication.getApplication().getRequestQueue().add(request);

        }
	}
	
	/**
	 * Requires loginResult to be non-null; each caller checks or assigns it just before.
	 */
	private void sendLoginResults(){
		Intent intentBroadcastLoginReceived = new Intent(LoginConst.BROADCAST_ACTION_LOGIN_RECEIVED);
        intentBroadcastLoginReceived.putExtra(KEY_ISVALID, loginResult.IsValid);
        intentBroadcastLoginReceived.putExtra(KEY_USER_ID, loginResult.UserId);
        intentBroadcastLoginReceived.putExtra(KEY_USER_TOKEN, loginResult.UserToken);
        intentBroadcastLoginReceived.putExtra(KEY_ERROR_MESSAGE, loginResult.Error);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentBroadcastLoginReceived);
	}
	
    private boolean getDataFromBundle(Intent intent) {
        boolean dataValid = true;

        if (intent != null && intent.getExtras() != null) {
            Bundle bundleData = intent.getExtras();
            String username = bundleData.getString(KEY_USER_NAME);
            String password = bundleData.getString(KEY_USER_PASSWORD);
            // A missing type defaults to LOGIN_TYPE_NORMAL, so callers that pass only credentials
            // get the JSON POST login.
            int loginType = bundleData.getInt(KEY_LOGIN_TYPE, LOGIN_TYPE_NORMAL);

            // If either string is empty, the fields are left untouched and onStartCommand falls
            // back to cached or saved logins.
            if (username == null || username.equals("") || password == null || password.equals("")) {
                dataValid = false;
            } else {
                usedUsername = username;
                usedPassword = password;
                mloginType = loginType;
            }

        } else {
            dataValid = false;
        }

        return dataValid;
    }
    
	
	/**
	 * Saves ID and token in their own preference file, which completeSignout does not clear.
	 */
	private boolean storeIDAndToken(){
    	SharedPreferences prefs = getSharedPreferences("userIDAndToken",
                getApplicationContext().MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString("userID", loginResult.UserId);
    	editor.putString("userToken", loginResult.UserToken);
		return editor.commit();
    }
	
	private boolean storeUsernameAndPassword(){
		SharedPreferences prefs = getSharedPreferences("usernameAndPassword",
                getApplicationContext().MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString("username", usedUsername);
    	editor.putString("password", usedPassword);
        editor.putInt("loginType", mloginType);
		return editor.commit();
    }
	
	private boolean retreiveUsernameAndPassword(){
		boolean hasUsernameAndPassword = false;
		SharedPreferences prefs = getSharedPreferences("usernameAndPassword",
                getApplicationContext().MODE_PRIVATE);
    	String username = prefs.getString("username", "");
        String password = prefs.getString("password", "");
        // Credentials saved without a type fall back to the current mloginType, which is -1 on a
        // fresh instance.
        int loginType = prefs.getInt("loginType", mloginType);
        if(!username.equals("") && !password.equals("")){
            hasUsernameAndPassword = true;
            usedUsername = username;
            usedPassword = password;
            mloginType   = loginType;
        }
		return hasUsernameAndPassword;
    }

    /**
     * Starts the service with no extras, so onStartCommand uses a cached, saved or UID login.
     */
    public static void startLoginService(Context context) {
        Intent intent = new Intent(context, LoginService.class);
        context.startService(intent);
    }

}
