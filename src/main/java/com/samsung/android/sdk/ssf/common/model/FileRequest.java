/*
 * Volley request that hands the raw response bytes to the listener without parsing, together with
 * the HTTP status code captured during parsing. Every constructor turns caching off, headers come
 * only from addHeader, and errors reach the listener with the request code and user data.
 */
package com.samsung.android.sdk.ssf.common.model;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.samsung.android.sdk.ssf.common.util.CommonLog;

import java.util.HashMap;
import java.util.Map;

public class FileRequest<T> extends CommonRequest<T> {
    private static final String TAG = FileRequest.class.getSimpleName();

    private Map<String, String> mHeaderMap = new HashMap<String, String>();

    public FileRequest(int method, String url, int what,
            ResponseListener responseListener) {
        super(method, url, what, responseListener);
        this.setShouldCache(false);
    }

    public FileRequest(int method, String url, int what,
            ResponseListener responseListener, Bundle extra, int timeout, int maxRetries,
            float backoffMultiplier) {
        // The Bundle is passed on as user data, so the listener gets it back with each result.
        super(method, url, what, responseListener, extra);
        this.setShouldCache(false);
        this.setRetryPolicy(new DefaultRetryPolicy(timeout, maxRetries, backoffMultiplier));
    }

    public FileRequest(int method, String url, int what,
            ResponseListener responseListener, Object userData) {
        super(method, url, what, responseListener, userData);
        this.setShouldCache(false);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Runs before deliverResponse; storing the status here is how deliverResponse can report
        // it.
        mHttpStatusCode = response.statusCode;
        // The byte array is cast to T, so callers must use byte[] as T; a null cache entry means
        // nothing is cached.
        return Response.success((T) response.data, null);
    }

    @Override
    protected void deliverResponse(T response) {
        mResponseListener.onResponse(mReqWhat, response, mHttpStatusCode,
                mUserData);
    }

    @Override
    public void deliverError(VolleyError error) {
        mResponseListener.onError(mReqWhat, error, mUserData);
    }

    public FileRequest<T> addHeader(String key, String val) {
        this.mHeaderMap.put(key, val);
        return this;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Only header names are logged; values may carry tokens
        CommonLog.d(mHeaderMap.keySet().toString(), TAG);
        return mHeaderMap;
    }
    
    /**
     * Replaces any retry policy set by the constructor.
     */
    public void setTimeout(int timeout, int maxRetries, float backoffMultiplier) {
        this.setRetryPolicy(new DefaultRetryPolicy(timeout, maxRetries, backoffMultiplier));
    }
}
