package com.samsung.android.sdk.ssf;

/**
 * Receives the result of a server call on the main thread: the parsed response (null on an
 * error) with its SsfResult, and the byte increments of a transfer.
 */
public abstract class SsfListener {

    public abstract void onResponse(int reqWhat, Object response, SsfResult result, Object userData);

    public abstract void onProgress(int what, int bytes, Object userData);
}
