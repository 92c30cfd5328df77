/*
 * Searches landmarks within an area near a home address, sent as a GET string request.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetLandMarksWithinCity extends StringRequest {

	public GetLandMarksWithinCity(String areaID, String sortCriteria, CharSequence homeAddress,
	        Response.Listener<String> responseListener, Response.ErrorListener errorListener) throws UnsupportedEncodingException {
		// The second template slot receives an empty string, and the address is UTF-8 encoded, so
		// an encoding failure propagates out of the constructor.
		super(Method.GET, String.format(ServicesUrls.SERVICE_GET_LANDMARKS_WITHIN_CITY, areaID, "", URLEncoder.encode(homeAddress + "", "utf-8")), responseListener, errorListener);
	}
}
