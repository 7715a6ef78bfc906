/*
 * Builds an explicit-component Intent that asks for a group deletion, carrying only the
 * delete-group request id and worker type and no other data.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

public class DeleteGroupRequest extends Intent {
    public static final String TAG = "DeleteGroupRequest";

    public static final String DELETE_GROUP = "DELETE_GROUP";
    
    public DeleteGroupRequest(Context context, Class<?> cls) {
        super(context, cls);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.DELETE_GROUP);
        putExtra("EXTRA_WORKER_TYPE", "DeleteGroupWorker");
    }

}
