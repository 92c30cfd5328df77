/*
 * Builds a GET request that submits user feedback by filling the feedback service URL template
 * with the encoded feedback, the fixed source "Android", the logged-in user's id and token, and
 * the encoded page mode.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import java.net.URLEncoder;

public class SendFeedbackRequest extends StringRequest {

	public SendFeedbackRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, listener, errorListener);
	}

	public static SendFeedbackRequest newRequest(String feedback, String pagemode, Response.Listener<String> listener, Response.ErrorListener errorListener) {

		SendFeedbackRequest request = null;
		try {
			// Feedback and page mode are UTF-8 URL-encoded so spaces and reserved characters
			// survive as query values; any exception in this block makes newRequest return null,
			// which callers must check.
			String encodedFB = URLEncoder.encode(feedback, "UTF-8");
			
			String encodedPagemode = URLEncoder.encode(pagemode, "UTF-8");
			
			String apiCode = "Android";
			String finalUrl = String.format(ServicesUrls.SERVICE_SEND_FEEDBACK, encodedFB, apiCode, LoginConst.loginResult.UserId, LoginConst.loginResult.UserToken,encodedPagemode);

			request = new SendFeedbackRequest(finalUrl, listener, errorListener);

		} catch (Exception ex) {
			
		}

		return request;

	}
}
