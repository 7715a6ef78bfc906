/*
 * Builds an Intent for the component class cls that asks a worker to accept a two-factor step. It
 * carries the request id, the worker type, and the caller's auth type and auth code as extras.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

public class TwoFAAcceptRequest extends Intent {
    public static final String EXTRA_AUTH_CODE = "auth_code";
    public static final String EXTRA_AUTH_TYPE = "auth_type";
    public static final String TWO_FA_ACCEPT = "twoFaAccept";

    public TwoFAAcceptRequest(Context context, Class<?> cls, String auth_type, String auth_code) {
        super(context, cls);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.TWO_FA_ACCEPT);
        putExtra("EXTRA_WORKER_TYPE", "TWO_FA_ACCEPT");
        putExtra(EXTRA_AUTH_TYPE, auth_type);
        putExtra(EXTRA_AUTH_CODE, auth_code);
    }
}
