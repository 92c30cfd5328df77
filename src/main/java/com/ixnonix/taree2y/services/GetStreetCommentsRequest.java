/*
 * Fetches the comments for one main street: the static helper formats the street id into the
 * comments URL, and the constructor sends that URL as a GET string request.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

public class GetStreetCommentsRequest extends StringRequest {

	public GetStreetCommentsRequest(String requestUrl,
			Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
		super(Request.Method.GET,requestUrl, responseListener, errorListener);
	}
	public static String getStreetCommentsUrlRequest(String mainstreetId){
		String requestUrl = String.format(ServicesUrls.SERVICE_GET_MAIN_STREET_COMMENTS, mainstreetId);
		return requestUrl;
	}

}
