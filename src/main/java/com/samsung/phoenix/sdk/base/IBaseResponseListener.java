package com.samsung.phoenix.sdk.base;

/**
 * Callbacks of a cloud request: exactly one of them is called with the request's result.
 *
 * @param <T> type of the successful result
 */
public interface IBaseResponseListener<T> {

    void onSuccess(T result);

    void onError(BasicResponseError error);
}
