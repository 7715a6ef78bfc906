package com.samsung.phoenix.core.network;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonObject;
import com.samsung.phoenix.core.network.errors.ClientError;

import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Main class used for all IRequest objects to communicate with the backend
 */
public class WebService {
    public static final String TAG = WebService.class.getSimpleName();
    public static final String HEADER_REQUIRED_API_KEY = "";
    public static final String HEADER_REQUIRED_APP_KEY = "";
    /**
     * Header name whose presence in the required list makes isAuthTokenRequired return true.
     */
    public static final String HEADER_REQUIRED_AUTH_TOKEN = "x-samsungone-access-token";

    /**
     * Returns the request after it has been added to the queue, so the caller can still cancel it;
     * results reach successListener and the wrapped errorListener.
     */
    public static JsonRequest makeRequest(Class<JsonObject> clazz, RequestQueue queue, final IRequest serviceRequest, Response.Listener<JsonObject> successListener, final Response.ErrorListener errorListener) {
        validateHeaders(serviceRequest, errorListener);

        Bundle params = generateParams(serviceRequest.getParams());
        // The same Bundle is checked here and appended to the URL below, so the check sees exactly
        // the query keys that are sent.
        validateParams(serviceRequest, errorListener, params);
        Uri uri = generateURI(serviceRequest, params);

        Log.d(TAG, String.format("Making request: %s", uri.toString()));

        // The caller's errorListener is wrapped so that failures are sorted by HTTP status before
        // they reach it.
        JsonRequest request = new JsonRequest(serviceRequest.getRequestMethod(), uri.toString(), null, null, null, JsonObject.class, successListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                /*
                 * This logic handles client errors (400-499) and returns a ClientError object.
                 * Otherwise, a VolleyError is returned.
                 */
                if (error.networkResponse == null) {
                    // There is no HTTP response, as on a timeout or a lost connection, so there is
                    // no status code to sort by.
                    errorListener.onErrorResponse(error);
                } else {
                    Integer statusCode = error.networkResponse.statusCode;

                    // Example: a 404 becomes a ClientError built from the response, while a 500 or
                    // 503 passes through as the original VolleyError.
                    if (statusCode >= 400 && statusCode < 500) {
                        errorListener.onErrorResponse(new ClientError(error.networkResponse));
                    } else {
                        errorListener.onErrorResponse(error);
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this when it sends the request, so it gets a fresh copy of the
                // IRequest headers at that moment, including any added through addHeader before
                // then.
                return serviceRequest.getHeaders();
            }

            /**
             * Make sure there is a valid BODY json object to pass to the server
             */
            @Override
            public byte[] getBody() {
                byte[] body;

                if (serviceRequest.getBody() != null) {
                    // On a failed check the caller's listener is told and JsonRequest's default
                    // body is used; otherwise the body object's string form is converted to bytes.
                    if (!serviceRequest.isBodyValid()) {
                        errorListener.onErrorResponse(new VolleyError("Unable to send request.  Missing required body param."));
                        body = super.getBody();
                    } else {
                        body = RequestBody.toByteArray(serviceRequest.getBody().toString());
                    }
                } else {
                    body = super.getBody();
                }

                return body;
            }
        };

        queue.add(request);

        return request;
    }

    /**
     * Synchronous variant in which the RequestFuture serves as both listeners and get() waits for
     * one of them. Returns the parsed JsonObject, or null when the request fails or the wait is
     * interrupted.
     */
    public static JsonObject makeBlockingRequest(Class<JsonObject> clazz, RequestQueue queue, final IRequest serviceRequest) {
        final RequestFuture<JsonObject> future = RequestFuture.newFuture();

        // With no listener, a failed header or param check is only logged on this path.
        validateHeaders(serviceRequest, null);

        Bundle params = generateParams(serviceRequest.getParams());
        validateParams(serviceRequest, null, params);
        Uri uri = generateURI(serviceRequest, params);

        Log.d(TAG, String.format("Making request: %s", uri.toString()));

        // The future is both success and error listener, so unlike makeRequest every error, 4xx
        // included, arrives as the raw VolleyError, and get() rethrows it wrapped in an
        // ExecutionException.
        JsonRequest request = new JsonRequest(serviceRequest.getRequestMethod(), uri.toString(), null, null, null, JsonObject.class, future, future) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return serviceRequest.getHeaders();
            }

            /**
             * Make sure there is a valid BODY json object to pass to the server
             */
            @Override
            public byte[] getBody() {
                byte[] body;

                if (serviceRequest.getBody() != null) {
                    if (!serviceRequest.isBodyValid()) {
                        // Completes the future with this error, so get() reports a failure for
                        // this call.
                        future.onErrorResponse(new VolleyError("Unable to send request.  Missing required body param."));
                        body = super.getBody();
                    } else {
                        body = RequestBody.toByteArray(serviceRequest.getBody().toString());
                    }
                } else {
                    body = super.getBody();
                }

                return body;
            }
        };

        queue.add(request);

        JsonObject response = null;

        try {
            response = future.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so callers further
            // up can still see the interruption; the method then returns null.
            Thread.currentThread().interrupt();
            Log.e(TAG, "makeBlockingRequest interrupted", e);
        } catch (ExecutionException e) {
            // Logs the underlying VolleyError rather than its wrapper; response stays null.
            Log.e(TAG, "makeBlockingRequest failed", e.getCause());
        }

        return response;
    }

    private static void validateHeaders(IRequest serviceRequest, Response.ErrorListener errorListener) {
        if (!serviceRequest.areHeadersValid()) {
            Log.e(TAG, "makeRequest missing required headers");
            // TODO: return client error
        }
    }

    /**
     * Each entry is stored as a String. A null map gives an empty Bundle, so a request without
     * params yields a URL with no query string.
     */
    private static Bundle generateParams(Map<String, String> requestParams) {
        Bundle params = new Bundle();
        if (requestParams != null) {
            for (String key : requestParams.keySet()) {
                params.putString(key, requestParams.get(key));
            }
        }
        return params;
    }

    /**
     * The listener is called only when it is non-null, which lets makeBlockingRequest pass null.
     */
    private static void validateParams(IRequest serviceRequest, Response.ErrorListener errorListener, Bundle params) {
        if (!serviceRequest.areParamsValid(params)) {
            Log.e(TAG, "makeRequest missing required param");
            // TODO: return client error
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError("Unable to send request.  Missing required parameter."));
            }
        }
    }

    private static Uri generateURI(IRequest serviceRequest, Bundle params) {
        String hostName = serviceRequest.getHostName();
        String uriString = serviceRequest.getServiceUri();

        return appendQueryBundle(Uri.parse(String.format("%s://%s%s", serviceRequest.getRequestTypeSecure() ? "https" : "http", hostName, uriString)), params);
    }

    private static Uri appendQueryBundle(Uri uri, Bundle params) {
        Uri.Builder uriBuilder = uri.buildUpon();

        for (String key : params.keySet()) {
            Object value = params.get(key);
            // Null values are skipped; every other value is written through toString() and encoded
            // by Uri.Builder.
            if (value != null) {
                // TODO: support arrays, arraylists, etc
                uriBuilder.appendQueryParameter(key, value.toString());
            }
        }

        return uriBuilder.build();
    }
}
