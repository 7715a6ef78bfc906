package com.samsung.android.sdk.ssf.common.model;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.samsung.android.sdk.ssf.SsfListener;

/**
 * Receives a CommonRequest's result and hands it on, either to an SsfListener or to the
 * RequestFuture of a blocking call.
 */
public abstract class ResponseListener<T> {

    protected SsfListener mSsfListener;

    protected RequestFuture<T> mFuture;

    public ResponseListener(SsfListener ssfListener) {
        mSsfListener = ssfListener;
    }

    public ResponseListener(RequestFuture<T> future) {
        mFuture = future;
    }

    public abstract void onResponse(int what, T data, int httpStatusCode, Object userData);

    public abstract void onError(int what, VolleyError error, Object userData);

    public void onProgress(int what, int bytes, Object userData) {
        if (mSsfListener != null) {
            mSsfListener.onProgress(what, bytes, userData);
        }
    }
}
