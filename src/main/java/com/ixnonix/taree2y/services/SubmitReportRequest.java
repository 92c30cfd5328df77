/*
 * Posts the current street report for a segment and a set of recent locations, with the form
 * fields produced by VolleyServices.
 */
package com.ixnonix.taree2y.services;

import android.location.Location;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.reporting.ReportingConstants;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.services.utils.VolleyServices;

import java.util.Map;

import elderia.servicesmodels.Global;

public class SubmitReportRequest extends StringRequest {

	private String mLastSegId = null;
	private Location[] mCurrentLocations = null;

	public SubmitReportRequest(String segid, Location[] current, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Request.Method.POST, ServicesUrls.SERVICE_SUBMIT_REPORT_NEW, listener, errorListener);

		this.mLastSegId = segid;
		this.mCurrentLocations = current;

	}

	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// The heading and timestamp are static values read when Volley builds the body, not when
		// the request is constructed, so changes made after enqueueing are the ones sent.
		Map<String, String> params = VolleyServices.getCurrentStreetStringPOSTParams(mLastSegId, ReportingConstants.lastValidHeading, Global.currentTimeStamp, mCurrentLocations);
		return params;
	}
}
