/*
 * A string request to the fixed user-notification URL, with the HTTP method, such as
 * Request.Method.GET or POST, chosen by the caller.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

public class GetNotifications extends StringRequest {

	public GetNotifications(int method, Response.Listener<String> responseListener,
			Response.ErrorListener errorListener) {
		super(
				method,
				ServicesUrls.SERVICE_USER_NOTIFICATION,
				responseListener,
				errorListener
				);
	}
}
