/*
 * Builds an explicit-component Intent that asks for a group to be created with the given name,
 * logging through DLog before storing the create-group request id, worker type and name.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.utils.DLog;

public class CreateGroupRequest extends Intent {
    private final String TAG = "CreateGroupRequest";

    public static final String EXTRA_GROUP_NAME = "EXTRA_GROUP_NAME";
    public static final String EXTRA_GROUP_PHONE_NUMBERS = "EXTRA_GROUP_PHONE_NUMBERS";
    public static final String EXTRA_CC = "cc";

    public static final String CREATE_GROUP = "CREATE_GROUP";

    public CreateGroupRequest(Context context, Class<?> cls, String group_name) {
        super(context, cls);

        DLog.i(TAG, "CreateGroupRequest", "");

        putExtra("EXTRA_REQUEST_ID", CommonRequestId.CREATE_GROUP);
        putExtra("EXTRA_WORKER_TYPE", "createGroup");
        putExtra(EXTRA_GROUP_NAME, group_name);
    }
}
