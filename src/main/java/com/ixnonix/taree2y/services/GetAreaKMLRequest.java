/*
 * Fetches the traffic KML for a map viewport and parses it into a list of WayPoint objects. The
 * constructor formats the URL from the language and the corners of the bounds, stores the listener
 * and turns caching off. Volley then passes the raw bytes to parseNetworkResponse, which decodes
 * and parses them. It hands the resulting list to deliverResponse, which forwards it to the stored
 * listener.
 */
package com.ixnonix.taree2y.services;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.gms.maps.model.LatLngBounds;
import com.ixnonix.taree2y.services.utils.ServiceParser;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import java.io.UnsupportedEncodingException;
import java.util.List;

import elderia.servicesmodels.WayPoint;

public class GetAreaKMLRequest extends Request<List<WayPoint>>{

	Response.Listener<List<WayPoint>> mListener;
	
	public GetAreaKMLRequest(LatLngBounds bounds, boolean arabic,
			Response.Listener<List<WayPoint>> listener, Response.ErrorListener errorListener)
	{
		// Template slots, in order: "ar" or "en", south-west latitude, south-west longitude,
		// north-east latitude, north-east longitude.
		super(Method.GET, String.format(ServicesUrls.SERVICE_TRAFFIC_AREA_KML, arabic ? "ar" : "en", 
				String.valueOf(bounds.southwest.latitude), String.valueOf(bounds.southwest.longitude),
				String.valueOf(bounds.northeast.latitude), String.valueOf(bounds.northeast.longitude)), errorListener);
		
		Log.d("kml request", String.format(ServicesUrls.SERVICE_TRAFFIC_AREA_KML, arabic ? "ar" : "en", 
				String.valueOf(bounds.southwest.latitude), String.valueOf(bounds.southwest.longitude),
				String.valueOf(bounds.northeast.latitude), String.valueOf(bounds.northeast.longitude)));

		// Each request goes to the network, and the traffic data is never stored in Volley's
		// cache.
		setShouldCache(false);
		mListener = listener;
	}
	
	@Override
	protected void deliverResponse(List<WayPoint> response)
	{
		// Forwards the parsed list unchanged to the listener given at construction.
		mListener.onResponse(response);
	}

	@Override
	protected Response<List<WayPoint>> parseNetworkResponse(NetworkResponse response) 
	{
		List<WayPoint> ways = null;
		
		// An empty body and an unsupported charset both end as a bare VolleyError, so the error
		// listener cannot tell them apart.
		try
		{
			// Read the string
			String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Is the response valid?
			if(result != null && !result.equals("")) 
			{
				// parse the returned data
				ways = ServiceParser.getKMLFromXMLResponse(result); 
				
				// Cache headers are attached as Volley expects, though setShouldCache(false) keeps
				// the entry from being stored.
				return Response.success(ways, HttpHeaderParser.parseCacheHeaders(response));
			}
			else 
			{
				// Return an error
				return Response.error(new VolleyError());
			}
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
			// Return an error
			return Response.error(new VolleyError());
		}
	}
}
