/*
 * Holds everything one web-service call needs and answers the IRequest questions WebService asks
 * before sending it. The constructor fixes host, path, params, headers and body, while
 * setRequestMethod and setRequestTypeSecure adjust the rest. The three required-name lists drive
 * the validity checks and the auth queries; they start empty, so every check passes until names
 * are added. Headers can still grow after construction through addHeader, whereas getParams and
 * getHeaders hand out copies.
 */
package com.samsung.phoenix.core.network;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.samsung.phoenix.core.network.errors.ClientError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for all API web services
 */
public class BaseRequestImpl implements IRequest {
    private static final String TAG = BaseRequestImpl.class.getSimpleName();

    protected int mRequestMethod;
    protected String mHostName;
    protected String mServiceUri;
    /**
     * Chooses the URL scheme in WebService: true gives https, false gives http.
     */
    protected boolean mRequestTypeSecure = true;
    protected List<String> mRequiredParamsList = new ArrayList<>();
    protected List<String> mRequiredHeadersList = new ArrayList<>();
    protected List<String> mRequiredBodyList = new ArrayList<>();

    protected Map<String, String> mParams = new HashMap<>();
    protected Map<String, String> mHeaders = new HashMap<>();

    protected RequestBody mBody;

    /**
     * The bundles are converted into the maps used from here on, replacing the empty maps from the
     * field initializers; a null body makes WebService send Volley's default body.
     */
    public BaseRequestImpl(String hostName, String serviceUri, Bundle params, Bundle header, RequestBody body) {
        mBody = body;
        mHeaders = NetworkUtil.bundleToMap(header);
        mParams = NetworkUtil.bundleToMap(params);
        mHostName = hostName;
        mServiceUri = serviceUri;
    }

    /**
     *
     * @param requestMethod Method.GET | Method.POST
     */
    public BaseRequestImpl setRequestMethod(int requestMethod) {
        // Returns this so that construction and choosing the method can be chained in one
        // expression.
        mRequestMethod = requestMethod;

        return this;
    }

    @Override
    public int getRequestMethod() {
        return mRequestMethod;
    }
    public String getServiceUri() { return mServiceUri; }
    public String getHostName() { return mHostName; }

    public boolean getRequestTypeSecure() { return mRequestTypeSecure; }
    public void setRequestTypeSecure(boolean flag) {mRequestTypeSecure = flag; }

    public List<String> getRequiredParamsList() { return mRequiredParamsList; }

    public List<String> getRequiredHeadersList() { return mRequiredHeadersList; }

    /**
     * A fresh copy on each call, so edits by the caller never reach mParams.
     */
    public Map<String, String> getParams() {
        Map<String, String> temp = new HashMap<>();
        temp.putAll(mParams);

        return temp;
    }

    /**
     * Copied in the same way; WebService returns this copy from the Volley request's getHeaders
     * override.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> temp = new HashMap<>();
        temp.putAll(mHeaders);

        return temp;
    }

    @Override
    public RequestBody getBody() {
        return mBody;
    }

    public boolean isAuthTokenRequired() {
        return mRequiredHeadersList.contains(WebService.HEADER_REQUIRED_AUTH_TOKEN);
    }

    public boolean isAuthHeaderRequired() {
        return mRequiredHeadersList.contains(WebService.HEADER_REQUIRED_API_KEY) || mRequiredHeadersList.contains(WebService.HEADER_REQUIRED_APP_KEY);
    }

    /**
     * Stops at the first required name missing from the Bundle and logs it. Example: with required
     * names [id, lang] and a Bundle holding only id, the check fails on lang.
     */
    public boolean areParamsValid(Bundle params) {
        for (String str : mRequiredParamsList) {
            // TODO: add support for checking for null values
            if (!params.containsKey(str)) {
                Log.e(TAG, "areParamsValid() -- missing param: " + str);
                return false;
            }
        }

        return true;
    }

    /**
     * Reads the stored header map rather than a copy, so headers added through addHeader count.
     */
    public boolean areHeadersValid() {
        for (String key : mRequiredHeadersList) {
            if (!mHeaders.containsKey(key)) {
                Log.e(TAG, "areHeadersValid() -- missing header: " + key);
                return false;
            }
        }

        return true;
    }

    /**
     * mBody is read only while a required name remains, so an empty list returns true even for a
     * null body; WebService calls this only when getBody() is non-null.
     */
    public boolean isBodyValid() {
        for (String key : mRequiredBodyList) {
            if (!mBody.getMap().containsKey(key)) {
                Log.e(TAG, "isBodyValid() -- missing body: " + key);
                return false;
            }
        }

        return true;
    }

    /**
     * IRequest declares VolleyError as the return type, so callers receive this ClientError as a
     * VolleyError.
     */
    public ClientError getClientErrorObject(NetworkResponse response) {
        return new ClientError(response);
    }

    /**
     * Writes into the live header map and overwrites any header with the same key; later
     * getHeaders and areHeadersValid calls see the change.
     */
    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }
}
