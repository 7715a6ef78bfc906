package com.samsung.android.sdk.ssf.message.server;

import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.group.server.GroupResponseListener;

/**
 * The service server calls' listener: the group listener's result handling, which reads the same
 * error bodies ({"rcode":...,"rmsg":...}).
 */
public class ServiceServerResponseListener<T> extends GroupResponseListener<T> {

    public ServiceServerResponseListener(SsfListener ssfListener) {
        super(ssfListener);
        TAG = ServiceServerProtocol.class.getSimpleName();
    }
}
