/*
 * Builds an explicit-component Intent that requests group information, carrying only the
 * get-group-info request id and its worker type string.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

public class GetGroupInfoRequest extends Intent {
    public static final String TAG = "GetGroupInfoRequest";

    public GetGroupInfoRequest(Context context, Class<?> cls) {
        super(context, cls);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.GET_GROUP_INFO);
        putExtra("EXTRA_WORKER_TYPE", "GetGroupInfoWorker");
    }
}
