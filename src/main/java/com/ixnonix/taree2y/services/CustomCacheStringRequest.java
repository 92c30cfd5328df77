package com.ixnonix.taree2y.services;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * A StringRequest whose cache entry is built by performCacheModify.
 */
public class CustomCacheStringRequest extends StringRequest implements CacheModifiable {

	// how long a reply is kept in the cache
	private static final long CACHE_TIME_MILLI = 5 * 60 * 1000;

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
		long now = System.currentTimeMillis();
		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.responseHeaders = response.headers;
		entry.serverDate = now;
		entry.softTtl = now + CACHE_TIME_MILLI;
		entry.ttl = entry.softTtl;
		return entry;
	}
}
