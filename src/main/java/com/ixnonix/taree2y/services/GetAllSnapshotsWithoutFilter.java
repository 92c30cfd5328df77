/*
 * Builds the snapshot-list URL, optionally filtered by area, and sends it as a plain GET string
 * request.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

public class GetAllSnapshotsWithoutFilter extends StringRequest {

	public GetAllSnapshotsWithoutFilter(String requestUrl,
			Response.Listener<String> responseListener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, requestUrl, responseListener, errorListener);
	}

	public static String getSnapshotsURL(int areaID){
		String requestUrl = ServicesUrls.SERVICE_GET_ALL_SNAPSHOTS_WITHOUT_FILTER;
		// Any negative areaID means no filter, but 0 is still sent, so areaID 5 yields the base
		// URL plus "?AreaID=5".
		if(areaID >=0) {
			requestUrl += "?AreaID=" + areaID;
		}
		
		return requestUrl;
	}
}
