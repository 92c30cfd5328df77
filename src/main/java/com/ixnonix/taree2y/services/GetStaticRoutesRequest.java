/*
 * Requests the static routes that leave one area, optionally toward a second area, as a POST with
 * form parameters.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import java.util.HashMap;
import java.util.Map;

public class GetStaticRoutesRequest extends StringRequest
{
	private String mFromAreaID, mToAreaID;
	
	public GetStaticRoutesRequest(String fromAreaID, String toAreaID, Response.Listener<String> responseListener, Response.ErrorListener errorListener) 
	{
		super(Method.POST, ServicesUrls.SERVICE_GET_ROUTES_FROM_AREA, responseListener, errorListener);
		
		mFromAreaID = fromAreaID;
		mToAreaID = toAreaID;
	}
	
	/**
	 * Volley calls this to build the POST body, and AreaID is always sent, while Toareaid is added
	 * only when a destination was given, so a null toAreaID sends AreaID alone.
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError 
	{
		Map<String,String> params = new HashMap<String, String>();
		
		params.put("AreaID", mFromAreaID);
		
		if(mToAreaID !=null)
			params.put("Toareaid", mToAreaID);
			
		return params;
	}
}
