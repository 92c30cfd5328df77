/*
 * Builds the feeds URL for a user with an optional area filter and sends it as a GET string
 * request.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

public class GetFeeds extends StringRequest {

	public GetFeeds(String requestUrl, Response.Listener<String> responseListener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, requestUrl, responseListener, errorListener);
	}

	public static String getFeedsUrl(String userId,String areaId){
		String requestUrl = String.format(ServicesUrls.SERVICE_GET_FEEDS,userId);
		// Null or "-1" means all areas, while areaId "3" appends "&AreaID=3" after the formatted
		// user id.
		if(areaId != null && !areaId.equals("-1")) {
			requestUrl += "&AreaID=" + areaId;
		}
		return requestUrl;
	}
}
