/*
 * Builds an Intent for an explicit component that asks to ban one group member, identified by the
 * member id string stored alongside the ban request id and worker type.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

public class BanGroupMemberRequest extends Intent {

    public static final String EXTRA_MEMBER_ID = "EXTRA_MEMBER_ID";
    
    public static final String BAN_GROUP_MEMBER = "BAN_GROUP_MEMBER";
    
    public BanGroupMemberRequest(Context context, Class<?> cls, String member_id) {
        super(context, cls);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.BAN_GROUP_MEMBER);
        putExtra("EXTRA_WORKER_TYPE", "BanGroupMemberWorker");
        putExtra(EXTRA_MEMBER_ID, member_id);
    }
}
