/*
 * Requests the segments of one route by POST, sending the route id and the logged-in user's id as
 * form parameters.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import java.util.HashMap;
import java.util.Map;

public class GetRouteSegmentsRequest extends CustomCacheStringRequest 
{

	private String mRouteID;
	
	public GetRouteSegmentsRequest(String routeID, Response.Listener<String> responseListener, Response.ErrorListener errorListener) 
	{
		super(Method.POST, ServicesUrls.SERVICE_GET_ROUTE_SEGMENTS, responseListener, errorListener);
		
		mRouteID = routeID;
	}

	/**
	 * Volley calls this when it builds the POST body, so the user id is read then, not at
	 * construction, and LoginConst.loginResult must be set by that point.
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError 
	{
		Map<String,String> params = new HashMap<String, String>();

		params.put("RouteID", mRouteID);
		params.put("userid", LoginConst.loginResult.UserId);
		
		return params;
	}
}
