/*
 * Fetches the KML for one street as a raw string via GET, with the language slot fixed to "en" and
 * includeArrows sent as the text "true" or "false".
 */
package com.ixnonix.taree2y.services;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

public class GetStreetKMLRequest extends StringRequest
{
	
	public GetStreetKMLRequest(String streetId, boolean includeArrows,Response.Listener<String> responseListener, Response.ErrorListener errorListener) 
	{
		super(Method.GET, String.format(ServicesUrls.SERVICE_STREET_KML, streetId, "en", 
				String.valueOf(includeArrows)), responseListener, errorListener);
	}
}
