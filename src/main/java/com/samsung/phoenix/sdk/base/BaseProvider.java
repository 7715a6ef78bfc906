package com.samsung.phoenix.sdk.base;

import java.util.HashMap;
import java.util.Map;

/**
 * A source of cloud data. The subclass's toString is the service path; the request params set
 * here go into the request's query string.
 */
public abstract class BaseProvider {

    private final Map<String, String> mRequestParams = new HashMap<>();

    public void addRequestParam(String key, String value) {
        mRequestParams.put(key, value);
    }

    /**
     * Replaces all request params with params; null clears them.
     */
    public void setRequestParams(Map<String, String> params) {
        mRequestParams.clear();
        if (params != null) {
            mRequestParams.putAll(params);
        }
    }

    public Map<String, String> getRequestParams() {
        return new HashMap<>(mRequestParams);
    }

    /**
     * Whether the provider's data needs the user's authorization; reported with each request
     * event. No provider of this SDK requires it.
     */
    public boolean getIsAuthRequired() {
        return false;
    }
}
