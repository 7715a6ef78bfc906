package com.samsung.phoenix.sdk.base;

import com.samsung.phoenix.core.network.IRequest;

/**
 * A request of the cloud API: an IRequest that also carries the app id and API key that the
 * authorization hashes.
 */
public interface IApiRequest extends IRequest {

    String getAppId();

    String getApiKey();
}
