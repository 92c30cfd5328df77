/*
 * Posts a sign-up form to the JSON sign-up service with the user's name, email, password, machine
 * id and a fixed "android" source.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.parse.ParseInstallation;

import java.util.HashMap;
import java.util.Map;

public class SignUpRequest extends StringRequest {

	private String mEmail;
	private String mPassword;
	private String mName;
	private String mMachineId;

	public SignUpRequest(String name, String email, String password, String machineId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Request.Method.POST, ServicesUrls.SERVICE_USER_SIGNUP_JSON, listener, errorListener);

		this.mEmail = email;
		this.mMachineId = machineId;
		this.mPassword = password;
		this.mName = name;
	}

	/**
	 * Volley calls this when it encodes the form body, so the Parse installation id is read at
	 * send time rather than at construction.
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", mEmail);
		params.put("password", mPassword);
		params.put("MachineID", mMachineId);
		params.put("name", mName);
		params.put("source", "android");

		String pushID = ParseInstallation.getCurrentInstallation().getObjectId();
		// The pushID field is left out when the installation has no object id yet.
		if (pushID != null) {
			params.put("pushID", pushID);
		}
		return params;
	}
}
