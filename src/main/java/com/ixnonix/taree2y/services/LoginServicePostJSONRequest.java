/*
 * Logs a user in by POSTing form fields: the credentials given at construction, the Parse
 * installation id when one is available, and the client's local time in two forms.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.tools.TimeTools;
import com.parse.ParseInstallation;

import java.util.HashMap;
import java.util.Map;

public class LoginServicePostJSONRequest extends StringRequest
{
	
	private String mUsername = null;
	private String mPassword = null;
	
	public LoginServicePostJSONRequest(String username, String password, Response.Listener<String> responseListener, Response.ErrorListener errorListener) 
	{
		super(Method.POST, ServicesUrls.SERVICE_USER_LOGINSERVICE_POSTJSON, responseListener, errorListener);
		
		mUsername = username;
		mPassword = password;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError 
	{
		Map<String,String> params = new HashMap<String, String>();
		
		params.put("username", mUsername);
		params.put("password", mPassword);
		
		// The installation's object id can be null, so pushID is sent only when one exists.
		String installationID = ParseInstallation.getCurrentInstallation().getObjectId();
		if(installationID != null)
		{
			params.put("pushID", installationID);
		}
		// clientTime carries the formatted local date and time, and ClientTimeStamp carries the
		// same moment as epoch seconds.
		String datetime = TimeTools.getCurrentDateTime();

		params.put("clientTime",datetime );
		// Integer division turns milliseconds into whole seconds before string concatenation, so
		// 1234567 ms is sent as "1234".
		params.put("ClientTimeStamp",System.currentTimeMillis() / 1000 +"");
		
		return params;
	}

}
