/*
 * Builds an Intent for the component class cls that carries only the two-factor cancel request id
 * and the worker type string, with no payload.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

public class TwoFAAuthRequestCancelRequest extends Intent {
    public static final String TAG = "TwoFAAuthRequestCancelRequest";

    public TwoFAAuthRequestCancelRequest(Context context, Class<?> cls) {
        super(context, cls);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.TWO_FA_REQUEST_CANCEL);
        putExtra("EXTRA_WORKER_TYPE", "TwoFAAuthRequestCancelWorker");
    }
}
