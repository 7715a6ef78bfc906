/*
 * Builds an Intent for the component class cls that requests a group rename. It tags the Intent
 * with the request id and worker type and passes the new name under EXTRA_NAME.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.utils.DLog;

public class UpdateGroupNameRequest extends Intent {
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String TAG = "UpdateGroupNameRequest";

    public UpdateGroupNameRequest(Context context, Class<?> cls, String name) {
        super(context, cls);
        DLog.i("UpdateGroupNameRequest", "UpdateGroupNameRequest", "");
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.UPDATE_GROUP_NAME);
        putExtra("EXTRA_WORKER_TYPE", "UpdateGroupNameWorker");
        putExtra(EXTRA_NAME, name);
    }
}
