/*
 * Requests the details of one competition: the static factory formats the integer id into the
 * details URL template and builds a string request.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

public class GetCurrentCompetitions extends StringRequest {
	public GetCurrentCompetitions(String requestUrl, Response.Listener<String> responseListener,
			Response.ErrorListener errorListener) {
		// The constructor without a method argument makes Volley send a GET.
		super(requestUrl, responseListener, errorListener);
	}

	public static GetCurrentCompetitions getRequest(int CompId , Response.Listener responseListener,
			Response.ErrorListener errorListener) {
		String requestUrl = String.format(ServicesUrls.CompetitionServices.SERVICE_GET_COMP_DETAILS,CompId);
		return new GetCurrentCompetitions(requestUrl, responseListener, errorListener);
	}
}
