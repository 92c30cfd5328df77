/*
 * Fetches the comments for one dynamic item as a GET string request, with the item id and then the
 * user id formatted into the URL template.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

public class GetCommentsRequest extends StringRequest {

	public GetCommentsRequest(String dynamicId,String userId,Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
		super(Request.Method.GET,String.format(ServicesUrls.SERVICE_GET_COMMENT_DYNAMIC, dynamicId,userId),responseListener, errorListener);
	}

}
