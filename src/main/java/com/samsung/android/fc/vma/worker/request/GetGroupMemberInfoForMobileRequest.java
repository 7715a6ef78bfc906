/*
 * Builds an intent tagged with the member-fetch request id and worker type.
 */
package com.samsung.android.fc.vma.worker.request;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.worker.request.CommonRequestId;

/**
 * Fetches the current group's members again (GetGroupMemberInfoForMobileWorker).
 */
public class GetGroupMemberInfoForMobileRequest extends Intent {

    public GetGroupMemberInfoForMobileRequest(Context context, Class<?> cls) {
        // Unlike AcceptGroupJoinRequest, the target component is the caller's cls rather than a
        // fixed service.
        super(context, cls);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.GET_GROUP_MEMBER_FOR_MOBILE);
        putExtra("EXTRA_WORKER_TYPE", "GetGroupMemberInfoForMobileWorker");
    }
}
