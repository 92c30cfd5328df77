/*
 * Builds the competitions request for a user, adding the last-selected city as an area filter when
 * one is stored.
 */
package com.ixnonix.taree2y.services;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.tools.PrefsHelper;

public class GetCompetitions extends StringRequest {

	public GetCompetitions(String requestUrl, Response.Listener<String> responseListener,
			Response.ErrorListener errorListener) {
		super(requestUrl, responseListener, errorListener);
	}

	public static GetCompetitions getRequest(String userId , Response.Listener responseListener,
			Response.ErrorListener errorListener) {
		String requestUrl = String.format(ServicesUrls.CompetitionServices.SERVICE_GET_COMPS,userId);
		// The logged URL is taken before any AreaID is appended, so it never shows the city
		// filter.
		Log.d("get Competitions", requestUrl);

		String lastSelected = PrefsHelper.restoreCurrentCity();
		// A null value or the "-1" sentinel means no city is selected and the list stays
		// unfiltered, while a stored "12" adds "&AreaID=12".
		if(lastSelected != null && !lastSelected.equals("-1"))
		{
			requestUrl += "&AreaID=" + lastSelected;
		}
		return new GetCompetitions(requestUrl, responseListener, errorListener);
	}


}
