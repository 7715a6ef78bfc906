package com.samsung.phoenix.sdk.cloudmanager;

import com.samsung.phoenix.sdk.base.BasicResponseError;
import com.samsung.phoenix.sdk.base.IBaseResponseListener;

/**
 * Listener to get response of <i>getServices()</i> request.
 *
 */
public class ServiceDiscoveryListener
        implements IBaseResponseListener<ServiceDiscoveryResponse> {

    /**
     * Callback with the success result
     *
     * @param result service discovery response
     */
    @Override
    public void onSuccess(ServiceDiscoveryResponse result) {}

    /**
     * Callback with the error.
     *
     * @param error basic error
     */
    @Override
    public void onError(BasicResponseError error) {}
}
