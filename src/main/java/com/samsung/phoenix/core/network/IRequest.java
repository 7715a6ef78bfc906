/*
 * Contract WebService uses to turn a request object into a Volley call. Method, scheme, host and
 * path build the URL. Params, headers and body fill the request, the valid checks are consulted
 * before and while sending, and getClientErrorObject wraps a failed response.
 */
package com.samsung.phoenix.core.network;

import android.os.Bundle;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * Interface for all API web services
 */
public interface IRequest {
    int getRequestMethod();
    String getServiceUri();
    String getHostName();
    RequestBody getBody();
    boolean getRequestTypeSecure();
    boolean isAuthTokenRequired();
    boolean isAuthHeaderRequired();
    Map<String, String> getParams();
    Map<String, String> getHeaders();
    void addHeader(String key, String value);
    boolean areParamsValid(Bundle params);
    boolean areHeadersValid();
    boolean isBodyValid();
    VolleyError getClientErrorObject(NetworkResponse response);
}
