package com.samsung.phoenix.sdk.cloudmanager;

import com.samsung.phoenix.sdk.base.BasicResponseError;
import com.samsung.phoenix.sdk.base.IBaseResponseListener;

/**
 * Listener to get response of <i>getData()</i> request.
 *
 */
public class ServiceDataResponseListener implements IBaseResponseListener<ServiceDataResponse> {
    /**
     * Callback with the success result
     *
     * @param result service data response
     */
    @Override
    public void onSuccess(ServiceDataResponse result) {}

    /**
     * Callback with the error.
     *
     * @param error basic error
     */
    @Override
    public void onError(BasicResponseError error) {}
}
