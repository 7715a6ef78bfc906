package com.samsung.android.fc.vma.worker.request;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.worker.request.CommonRequestId;

/**
 * Asks the sign-in agent whether other devices wait for this device's 2FA approval
 * (IsReq2FAAuthWorker).
 */
public class IsReq2FAAuthRequest extends Intent {

    public IsReq2FAAuthRequest(Context context, Class<?> cls) {
        super(context, cls);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.IS_REQ_2FA_AUTH);
        putExtra("EXTRA_WORKER_TYPE", "IsReq2FAAuthWorker");
    }
}
