/*
 * Builds the URL for one main-street segment, carrying the logged-in user's id and token, and
 * sends it as a GET string request.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

public class GetMainStreetSegment extends StringRequest{

	public GetMainStreetSegment(String requestUrl,
			Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
		super(Request.Method.GET,requestUrl, responseListener, errorListener);
	}
	public static String getMainStreetSegmentRequestUrl(String mainstreetId){
		// Reads the static login result, so LoginConst.loginResult must be set before this call or
		// the field access throws NullPointerException.
		String requestUrl = String.format(ServicesUrls.SERVICE_GET_MAIN_STREET, mainstreetId,LoginConst.loginResult.UserId,LoginConst.loginResult.UserToken);
		return requestUrl;
	}
}
