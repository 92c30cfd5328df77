/*
 * Contract for building a Volley cache entry from a raw network response.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

public interface CacheModifiable {
    public Cache.Entry performCacheModify(NetworkResponse response);
}
