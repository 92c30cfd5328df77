/*
 * Builds landmark-search URLs from a UTF-8 encoded name, optionally with the current coordinates,
 * and sends them as GET string requests with a 20-second timeout and one retry.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetLandMarksNew extends StringRequest {

	private int RETRY_TIMEOUT = 20000;//20 Seconds

	public GetLandMarksNew(String requestUrl, Response.Listener<String> responseListener,
			Response.ErrorListener errorListener) throws UnsupportedEncodingException {
		super(Method.GET, requestUrl, responseListener, errorListener);
		// With one retry, a slow lookup is attempted at most twice before the error listener
		// fires.
		setRetryPolicy(new DefaultRetryPolicy(RETRY_TIMEOUT,
				1, // maximum number of retries
				1.0f));
	}

	public static String getLandMarksUrl(String name,double currentLatitude,double currentLongitude){
		String newUrl = null ;
		try {
			// Concatenating with "" turns a null name into the text "null" instead of throwing,
			// and URLEncoder turns spaces into '+', so "Main Street" becomes "Main+Street".
			newUrl = String.format(ServicesUrls.SERVICE_GET_LANDMARKS_NEW, URLEncoder.encode(""+name,"utf-8"));
			newUrl+="&CurrentLat="+currentLatitude+"&CurrentLong="+currentLongitude;

		} catch (UnsupportedEncodingException e) {
			// On an encoding failure newUrl stays null and the caller receives null.
			e.printStackTrace();
		}
		return newUrl;
	}

	/**
	 * Same as the overload above but without the coordinates, so a null result again means
	 * encoding failed.
	 */
	public static String getLandMarksUrl(String name){
		String newUrl = null;
		try {
			newUrl = String.format(ServicesUrls.SERVICE_GET_LANDMARKS_NEW, URLEncoder.encode(""+name,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return newUrl;
	}

}
