/*
 * Describes a secure request to the host's time endpoint, with empty parameter bundles and an
 * empty body.
 */
package com.samsung.phoenix.sdk.auth;

import android.os.Bundle;

import com.samsung.phoenix.core.network.BaseRequestImpl;
import com.samsung.phoenix.core.network.RequestBody;
import com.samsung.phoenix.sdk.cloudmanager.Constants;

/**
 * Time Request.
 */
public class TimeRequest extends BaseRequestImpl {
    /**
     * Bouncer.getAuthorization sends this first and uses data.currentTimeMillis from the reply as
     * the AccessRequest timestamp.
     */
    public TimeRequest(String url) {
        super(url, Constants.getTimeEndpoint(), new Bundle(), new Bundle(), new RequestBody());
        setRequestTypeSecure(true);
    }
}
