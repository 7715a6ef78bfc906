package com.samsung.android.sdk.ssf.common;

/**
 * A request's timeout in ms, its retry count and the backoff multiplier, as Volley's
 * DefaultRetryPolicy takes them.
 */
public class ConnectTimeout {

    private final int mTimeout;
    private final int mRetries;
    private final float mBackoffMult;

    public ConnectTimeout(int timeout, int retries, float backoffMult) {
        mTimeout = timeout;
        mRetries = retries;
        mBackoffMult = backoffMult;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public int getRetris() {
        return mRetries;
    }

    public float getBackoffMult() {
        return mBackoffMult;
    }
}
