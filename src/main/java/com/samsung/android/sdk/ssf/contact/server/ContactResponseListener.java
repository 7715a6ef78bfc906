/*
 * Adapts Volley callbacks to one of two consumers, picked by the constructor: a RequestFuture,
 * which a caller can block on, or an SsfListener callback. A non-null mFuture selects the future
 * path everywhere. Errors are never passed on as errors. They become a result object with
 * resultCode set from the error's class, and ServerError and NetworkError responses also have
 * their bodies decoded and parsed as in ContactException. Successful responses get resultCode
 * 10000.
 */
package com.samsung.android.sdk.ssf.contact.server;

import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.SsfResult;
import com.samsung.android.sdk.ssf.common.model.CancelError;
import com.samsung.android.sdk.ssf.common.model.GsonRequest;
import com.samsung.android.sdk.ssf.common.model.ResponseListener;
import com.samsung.android.sdk.ssf.common.model.SocketError;
import com.samsung.android.sdk.ssf.common.util.Compressor;

import java.io.IOException;

public final class ContactResponseListener<T extends SsfResult> extends ResponseListener<T> {
    private static final String TAG = ContactResponseListener.class.getSimpleName();
    /**
     * Needed only on the future path, where T is built by reflection; T therefore needs an
     * accessible no-argument constructor.
     */
    private Class<T> typeArgumentClass;
    
    /**
     * Listener path. typeArgumentClass stays null, which is fine because that path never builds a
     * T.
     */
    public ContactResponseListener(SsfListener ssfListener) {
        super(ssfListener);
    }
    
    public ContactResponseListener(RequestFuture<T> future, Class<T> typeArgumentClass) {
        super(future);
        this.typeArgumentClass = typeArgumentClass;
    }
    
    @Override
    public void onError(int transactionId, VolleyError error, Object object) {
        // If T cannot be built, the method returns without calling the future, so this error never
        // reaches whoever is waiting on it.
        if (mFuture != null) {
            T result = null;
            try {
                result = typeArgumentClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
            updateSsfResult(error, result);
            // The error is delivered as an ordinary response; callers tell failure apart only
            // through resultCode.
            mFuture.onResponse(result);
        } else {
            // The listener receives a null payload, with the error details in a separate
            // SsfResult.
            SsfResult result = new SsfResult();
            updateSsfResult(error, result);
            mSsfListener.onResponse(transactionId, null, result, object);
        }
    }
    
    @Override
    public void onResponse(int transactionId, T object, int responseCode, Object clientData) {
        // A 200 with no body is replaced by an empty result: a new T on the future path, otherwise
        // (or if T cannot be built) a plain SsfResult through an unchecked cast.
        if (object == null && responseCode == 200) {
            if (mFuture != null) {
                try {
                    object = typeArgumentClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            if (object == null) {
                object = (T) new SsfResult();
            }
        }
        // On the future path, the code and HTTP status are written onto the payload itself. A
        // non-200 response with no body reaches the future as null.
        if (mFuture != null) {
            if (object != null) {
                object.resultCode = 10000;
                object.httpStatusCode = responseCode;
            }
            mFuture.onResponse(object);
        } else {
            // Here the status goes into a separate result whose resultCode keeps SsfResult's
            // default, while 10000 is written onto the payload.
            SsfResult result = new SsfResult();
            if (object != null) {
                object.resultCode = 10000;
            }
            result.httpStatusCode = responseCode;
            mSsfListener.onResponse(transactionId, object, result, clientData);
        }
    }
    
    /**
     * Update the SsfResult using VolleyError.
     * @param error VolleyError
     * @param result SsfResult to update
     */
    private void updateSsfResult(VolleyError error, SsfResult result) {
        // As in ContactException, NoConnectionError is tested before its superclass NetworkError.
        // A VolleyError subclass not listed here gets no code at all.
        if (error == null) {
            result.resultCode = 11000;
        } else if (error instanceof CancelError){
            result.resultCode = 10006;
        } else if (error instanceof ParseError) {
            result.resultCode = 11003;
        } else if (error instanceof TimeoutError) {
            result.resultCode = 11001;
        } else if ((error instanceof NoConnectionError) || error instanceof SocketError) {
            result.resultCode = 11002;
        } else if (error instanceof NetworkError) {
            result.resultCode = 11000;
            // The server body may replace the 11000 or 12000 set just above.
            praseServerError(error, result); 
        } else if (error instanceof ServerError) {
            result.resultCode = 12000;
            praseServerError(error, result);
        }
    }
    
    /**
     * Parse server error message.
     * @param error VolleyError
     * @param result SsfResult to update
     */
    private void praseServerError(VolleyError error, SsfResult result) {
        // Unlike ContactException, an empty or missing body keeps the 11000 or 12000 code instead
        // of switching to 11003.
        ContactErrorResponse ssfError = null;
        NetworkResponse errorResponse = error.networkResponse;
        if (errorResponse == null) {
            // A response-less error is forced to 11000 even when it came in as a ServerError, so
            // 12000 needs a response to be kept.
            result.resultCode = 11000;
        }
        Gson gson = new Gson();
        String responseString = null;
        try {
            if (errorResponse != null) {
                if (errorResponse.data != null) {
                    if (GsonRequest.isGZiped(errorResponse)) {
                        byte[] decompressed =  Compressor.decompress(errorResponse.data);
                        responseString = new String(decompressed, 
                                HttpHeaderParser.parseCharset(errorResponse.headers));
                    } else {
                        responseString = new String(errorResponse.data, 
                                HttpHeaderParser.parseCharset(errorResponse.headers));
                    }
                }
                if (!TextUtils.isEmpty(responseString)) {
                    ssfError = gson.fromJson(responseString, ContactErrorResponse.class);
                }
                // Recorded only when a response exists and parsing did not throw.
                result.httpStatusCode = errorResponse.statusCode;
            }
            if (ssfError != null) {
                result.resultCode = ssfError.getStatusCode(result.httpStatusCode);
                result.serverErrorCode = ssfError.getRcode();
                result.serverErrorMsg = ssfError.getRmsg();
            }
        } catch (JsonSyntaxException e) {
            result.resultCode = 11003;
        } catch (IOException e) {
            result.resultCode = 11003;
        }
    }
}
