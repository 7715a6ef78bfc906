/*
 * Adapts Volley success and error callbacks for shop requests to one of two receivers. When the
 * inherited mFuture is set, successes are stamped with resultCode 10000, and errors become a newly
 * built entry carrying an error code. The future therefore completes with a value rather than an
 * exception, and ShopManager's InSync callers check resultCode. Otherwise both outcomes go to the
 * SsfListener as an entry plus a separate SsfResult. updateSsfResult maps Volley error types and
 * HTTP 400 bodies to result codes.
 */
package com.samsung.android.sdk.ssf.shop;

import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.SsfResult;
import com.samsung.android.sdk.ssf.common.model.CancelError;
import com.samsung.android.sdk.ssf.common.model.ResponseListener;
import com.samsung.android.sdk.ssf.common.model.SocketError;
import com.samsung.android.sdk.ssf.shop.util.ShopLog;

import java.net.HttpURLConnection;

public class ShopResponseListener<T extends SsfResult> extends ResponseListener<T> {
    private static final String TAG = ShopResponseListener.class.getSimpleName();

    /**
     * Used only to build an error entry on the future path of onError; the listener constructor
     * leaves it null. T needs a no-argument constructor that newInstance can reach.
     */
    private Class<T> typeArgumentClass;

    public ShopResponseListener(SsfListener listener) {
        super(listener);
    }

    public ShopResponseListener(RequestFuture<T> future, Class<T> clazz) {
        super(future);
        typeArgumentClass = clazz;
    }

    @Override
    public void onResponse(int requestId, T entry, int statusCode, Object addData) {
        // The future carries a single object, so the future path writes the codes into the entry
        // itself; 10000 marks success for the InSync checks.
        if (mFuture != null) {
            if (entry != null) {
                entry.resultCode = 10000;
                entry.httpStatusCode = statusCode;
            }
            mFuture.onResponse(entry);
        } else {
            SsfResult ssfResult = new SsfResult();
            ssfResult.httpStatusCode = statusCode;
            mSsfListener.onResponse(requestId, entry, ssfResult, addData);
        }
    }

    @Override
    public void onError(int requestId, VolleyError error, Object addData) {
        ShopLog.i("onError. reqWhat: " + requestId, TAG);

        if (mFuture != null) {
            T entry;
            try {
                // Reflection builds an empty T to carry the error codes; if construction fails,
                // the stack trace is printed and nothing is delivered.
                entry = typeArgumentClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
            updateSsfResult(error, entry);
            // Delivered through onResponse rather than onError, so future.get() returns this entry
            // instead of throwing ExecutionException.
            mFuture.onResponse(entry);
        } else {
            SsfResult ssfResult = new SsfResult();
            updateSsfResult(error, ssfResult);
            mSsfListener.onResponse(requestId, null, ssfResult, addData);
        }
    }

    /**
     * Sets resultCode, and for HTTP errors also httpStatusCode and the server fields, on the
     * passed result in place; callers rely on this change rather than on a return value.
     */
    private void updateSsfResult(VolleyError error, SsfResult ssfResult) {
        if (error == null) {
            ShopLog.e("onError. Invalid error.", TAG);
            ssfResult = null;
        } else {
            ShopLog.e("onError. error.cause: " + error.getCause(), TAG);

            // Order matters: in Volley, NoConnectionError extends NetworkError, so it must be
            // tested before the general NetworkError branch to get 11002 instead of 11000.
            if (error instanceof CancelError) {
                ssfResult.resultCode = 10006;
            } else if (error instanceof TimeoutError) {
                ssfResult.resultCode = 11001;
            } else if (error instanceof NoConnectionError || error instanceof SocketError) {
                ssfResult.resultCode = 11002;
            } else {
                // Any other error type, such as a parse error, keeps its existing resultCode but
                // still has its HTTP status and body examined below.
                if (error instanceof NetworkError) {
                    ssfResult.resultCode = 11000;
                } else if (error instanceof ServerError) {
                    ssfResult.resultCode = 12000;
                }
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse == null) {
                    ShopLog.e("onError. Invalid networkResponse.", TAG);
                } else {
                    ssfResult.httpStatusCode = networkResponse.statusCode;
                    String responseData = null;
                    if (networkResponse.data != null) {
                        responseData = new String(networkResponse.data);
                    }
                    ShopLog.e("onError. responseData: " + responseData, TAG);

                    ShopErrorResponse errorResponse = null;
                    Gson gson = new Gson();
                    // An empty body or one that is not valid JSON leaves errorResponse null, and
                    // the exception is swallowed, so a bad body cannot replace the code already
                    // chosen.
                    if (!TextUtils.isEmpty(responseData)) {
                        try {
                            errorResponse = gson.fromJson(responseData, ShopErrorResponse.class);
                        } catch (Exception e) { // JsonSyntaxException, IllegalStateException, NumberFormatException
                        }
                    }

                    switch (ssfResult.httpStatusCode) {
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            if (errorResponse != null) {
                                // Either signal is enough: an rcode of 4000400112 or the exact
                                // message "Invalid access_token." turns a 400 into 12001 and
                                // copies the server's code and message. Other 400 bodies keep the
                                // code set above.
                                if (errorResponse.rcode == 4000400112L || TextUtils.equals(errorResponse.rmsg, "Invalid access_token.")) {
                                    ssfResult.resultCode = 12001;
                                    ssfResult.serverErrorCode = errorResponse.rcode;
                                    ssfResult.serverErrorMsg = errorResponse.rmsg;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        ShopLog.e("onError. result: " + ssfResult, TAG);
    }
}
