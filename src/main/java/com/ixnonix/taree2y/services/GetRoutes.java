/*
 * Builds route-search URLs from a start, either the current GPS location or an area, and a
 * destination, either an area or an edge. It sends them as GET requests with a 20-second timeout
 * and one retry. The first getRoutesRequestUrl picks the codes and parameters. The second turns
 * them into a query string and appends the user id.
 */
package com.ixnonix.taree2y.services;

import android.location.Location;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.ixnonix.taree2y.gps.GlobalLocationListener;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import elderia.servicesmodels.Area;
import elderia.servicesmodels.Edge;

public class GetRoutes extends CustomCacheStringRequest {

	public GetRoutes(String requestUrl, Response.Listener<String> responseListener,
			Response.ErrorListener errorListener) {
		super(Method.GET, requestUrl, responseListener, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(20000,
				1, // maximum number of retries
				1.0f));
	}

	public static String getRoutesRequestUrl(boolean currentLocation, Area startArea , Area toArea , Edge toEdge , Area currentArea,int otherCity) {
		String requestUrl = null;
		// With the current location, a destination area takes precedence over an edge, and the
		// location's longitude goes in fromParam1 while its latitude goes in fromParam2.
		if(currentLocation == true)
		{
			Location location = GlobalLocationListener.getCurrentLocation();
			if(toArea !=null && location != null)
			{
				requestUrl = getRoutesRequestUrl("L"/*"L" for Location*/, "A"/*on point then "P" if edge then "E" if Aera "A"*/, 
						location.getLongitude()+"", location.getLatitude()+"", toArea.AreaID, null);
			}
			else if(toEdge != null && location != null)
			{
				requestUrl = getRoutesRequestUrl("L", "E", 
						location.getLongitude()+"", location.getLatitude()+"", toEdge.getEdgeID()+"", null);
			}
		}
		else
		{ 
			// Without the location, startArea is dereferenced, so it must be non-null whenever
			// toArea or toEdge is set.
			if(toArea!= null)
			{
				requestUrl = getRoutesRequestUrl("A", "A", startArea.AreaID, null, toArea.AreaID, null);
			}
			else if( toEdge != null)
			{	
				requestUrl = getRoutesRequestUrl("A", "E", startArea.AreaID, null, toEdge.getEdgeID()+"", null);
			}
		}

		// For area "4" to area "9" with otherCity 0, this gives SERVICE_GET_ROUTES +
		// "?FromCode=A&toCode=A&fromParam1=4&toParam1=9&userid=" + the user id + "&OtherCity=0".
		requestUrl += "&OtherCity=" + otherCity;
		return  requestUrl;
	}
	
	public static String getRoutesRequestUrl(String fromCode , String toCode 
			, String fromParam1 ,String fromParam2, String toParam1, String toParam2) 
	{
		// Each non-null parameter is added as name=value followed by '&', and null parameters are
		// left out entirely, so the user id appended last closes the query without a trailing
		// ampersand.
		String requestUrl = ServicesUrls.SERVICE_GET_ROUTES+"?";
		if(fromCode != null)
			requestUrl += "FromCode="+fromCode +"&";
		if(toCode != null)
			requestUrl += "toCode="+toCode +"&";
		if(fromParam1 != null)
			requestUrl += "fromParam1="+fromParam1 +"&";
		if(fromParam2 != null)
			requestUrl += "fromParam2="+fromParam2 +"&";
		if(toParam1 != null)
			requestUrl += "toParam1="+toParam1 +"&";
		if(toParam2 != null)
			requestUrl += "toParam2="+toParam2 +"&";
		
		// Needs LoginConst.loginResult to be set, or this access throws NullPointerException.
		requestUrl += "userid="+LoginConst.loginResult.UserId;
		return requestUrl;
	}
}
