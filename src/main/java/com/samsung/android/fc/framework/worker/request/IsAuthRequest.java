/*
 * Builds an explicit-component Intent for an is-auth request, carrying only the is-auth request id
 * and the worker type string.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

public class IsAuthRequest extends Intent {

    public static final String IS_AUTH = "IS_AUTH";

    public IsAuthRequest(Context context, Class<?> cls) {
        super(context, cls);

        putExtra("EXTRA_REQUEST_ID", CommonRequestId.IS_AUTH);
        putExtra("EXTRA_WORKER_TYPE", "isAuth");
    }

}
