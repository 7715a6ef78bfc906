/*
 * Holds a service path for the base provider type; the constructor rejects null or any path not
 * starting with "/", and toString returns the path as given.
 */
package com.samsung.phoenix.sdk.cloudmanager;

import com.samsung.phoenix.sdk.base.BaseProvider;

public class SimpleProvider extends BaseProvider {

    private String mUrl;

    public SimpleProvider(String url) {
        if (url == null || !url.startsWith("/"))
            throw new IllegalArgumentException("Invalid url specified. Must include leading slash.");
        mUrl = url;
    }

    @Override
    public String toString() {
        return mUrl;
    }
}
