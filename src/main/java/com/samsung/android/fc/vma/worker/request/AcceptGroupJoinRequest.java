/*
 * Builds the intent that starts VMAWorkerService with the extras AcceptGroupJoinWorker reads.
 */
package com.samsung.android.fc.vma.worker.request;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.worker.request.CommonRequestId;
import com.samsung.android.fc.vma.service.VMAWorkerService;

/**
 * Answers an invitation to the group (AcceptGroupJoinWorker): accept 1 joins it, leaving the
 * current group first when leaveCurrentGroup is 1; accept 0 refuses it.
 */
public class AcceptGroupJoinRequest extends Intent {

    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_MEMBER_ID = "EXTRA_MEMBER_ID";
    public static final String EXTRA_ACCEPT = "EXTRA_ACCEPT";
    public static final String EXTRA_LEAVE_CURRENT_GROUP = "EXTRA_LEAVE_CURRENT_GROUP";

    public AcceptGroupJoinRequest(Context context, String groupId, String memberId, int accept,
            int leaveCurrentGroup) {
        super(context, VMAWorkerService.class);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.ACCEPT_GROUP_JOIN);
        // The worker type string equals the simple name of AcceptGroupJoinWorker, and the EXTRA_
        // keys are the ones its constructor reads.
        putExtra("EXTRA_WORKER_TYPE", "AcceptGroupJoinWorker");
        putExtra(EXTRA_GROUP_ID, groupId);
        putExtra(EXTRA_MEMBER_ID, memberId);
        // accept and leaveCurrentGroup are stored as ints. The worker treats only 1 as yes, so 0
        // or any other value refuses, or keeps the current group.
        putExtra(EXTRA_ACCEPT, accept);
        putExtra(EXTRA_LEAVE_CURRENT_GROUP, leaveCurrentGroup);
    }
}
