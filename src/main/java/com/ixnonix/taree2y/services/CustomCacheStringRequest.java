package com.ixnonix.taree2y.services;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * A string request whose cache entry comes from performCacheModify.
 */
public class CustomCacheStringRequest extends StringRequest implements CacheModifiable {

	public CustomCacheStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, performCacheModify(response));
	}

	@Override
	public Cache.Entry performCacheModify(NetworkResponse response) {
		return HttpHeaderParser.parseCacheHeaders(response);
	}
}
