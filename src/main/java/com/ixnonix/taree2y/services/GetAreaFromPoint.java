/*
 * A GET string request that resolves a coordinate to an area, queued at IMMEDIATE priority unless
 * the caller lowers it.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

public class GetAreaFromPoint extends StringRequest 
{

	/**
	 * Volley's queue orders pending requests by this value, so this request is dispatched ahead of
	 * NORMAL ones.
	 */
	private Priority priority = Priority.IMMEDIATE;
	
	public GetAreaFromPoint(String longitude, String latitude, Response.Listener<String> responseListener, Response.ErrorListener errorListener) 
	{
		// The template receives latitude before longitude, the reverse of the constructor's
		// parameter order.
		super(Method.GET, String.format(ServicesUrls.SERVICE_GET_AREA_FROM_POINT, latitude, longitude), responseListener, errorListener);
	}

	@Override
	public Priority getPriority() 
	{
		return priority;
	}

	public void setPriority(Priority priority) 
	{
		this.priority = priority;
	}
	
}
