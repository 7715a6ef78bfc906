/*
 * Builds an API request that carries an app id and an API key, which it exposes through
 * IApiRequest.
 */
package com.samsung.phoenix.sdk.cloudmanager;

import android.os.Bundle;
import android.util.Log;

import com.samsung.phoenix.core.network.BaseRequestImpl;
import com.samsung.phoenix.core.network.RequestBody;
import com.samsung.phoenix.sdk.base.IApiRequest;

public class ServiceDataRequest extends BaseRequestImpl implements IApiRequest {

    private static final String TAG = ServiceDataRequest.class.getSimpleName();
    private String mAppId;
    private String mApiKey;

    /**
     * Hostname, URI, params, headers and body go to BaseRequestImpl, and only the key pair is kept
     * here.
     */
    public ServiceDataRequest(String hostname, String appId, String apiKey, int requestMethod, String serviceUri, Bundle params, Bundle headers, RequestBody body) {

        super(hostname, serviceUri, params, headers, body);

        mAppId = appId;
        mApiKey = apiKey;
        setRequestMethod(requestMethod);
        // Every instance is marked secure, and the caller's requestMethod goes to the base class
        // setter unchanged.
        setRequestTypeSecure(true);
        Log.d(TAG, "CTOR: hostname=" + mHostName + ", serviceUri=" + mServiceUri);
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public String getApiKey() {
        return mApiKey;
    }
}
