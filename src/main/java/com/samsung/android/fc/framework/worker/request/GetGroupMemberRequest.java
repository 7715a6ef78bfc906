/*
 * Builds an explicit-component Intent that requests the group's members, carrying only the
 * get-group-member request id and the worker type "getGroupMember"; no group or member filter is
 * attached.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

public class GetGroupMemberRequest extends Intent {

    public static final String GET_GROUP_MEMBER = "GET_GROUP_MEMBER";
    private static final String TAG = "GetGroupMemberRequest";

    public GetGroupMemberRequest(Context context, Class<?> cls) {
        super(context, cls);

        putExtra("EXTRA_REQUEST_ID", CommonRequestId.GET_GROUP_MEMBER);
        putExtra("EXTRA_WORKER_TYPE", "getGroupMember");

    }

}
