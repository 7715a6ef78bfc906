package com.samsung.phoenix.sdk.base;

import com.android.volley.VolleyError;
import com.samsung.phoenix.core.network.errors.ClientError;

/**
 * Error handed to response listeners: a code and a message. The SDK's own codes are -1 (timeout),
 * 1 (settings parse), 2000 (parse or compose failure), 2001 (re-authorization failed) and 2002
 * (unauthorized); a server error keeps the server's code, or the HTTP status without one.
 */
public class BasicResponseError {

    private static final int UNKNOWN_ERROR_CODE = -1;

    private final int mErrorCode;
    private final String mErrorMessage;

    public BasicResponseError(int errorCode) {
        this(errorCode, null);
    }

    public BasicResponseError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    /**
     * A ClientError gives the server's code and message; any other error its HTTP status, or -1
     * when no response came (timeout, no connection).
     */
    public BasicResponseError(VolleyError error) {
        if (error instanceof ClientError) {
            mErrorCode = ((ClientError) error).getErrorCode();
        } else if (error != null && error.networkResponse != null) {
            mErrorCode = error.networkResponse.statusCode;
        } else {
            mErrorCode = UNKNOWN_ERROR_CODE;
        }
        mErrorMessage = error != null ? error.getMessage() : null;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return mErrorCode + ": " + mErrorMessage;
    }
}
