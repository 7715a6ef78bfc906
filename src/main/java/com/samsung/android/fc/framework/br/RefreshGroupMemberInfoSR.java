/*
 * Sends a local broadcast asking listeners to refresh group member info, but only while
 * GroupManager reports a paired state; it registers no receiver of its own.
 */
package com.samsung.android.fc.framework.br;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.fc.framework.worker.manager.GroupManager;

public class RefreshGroupMemberInfoSR {

    public static final String REFRESH_MEMBERS_INFO_ACTION = "com.samsung.android.familyconnected.share.refresh.groupmembers.info";

    public static void refresh(Context context) {
        if(!GroupManager.getInstance(context).isPaired()) {
            return;
        }
        Intent intent = new Intent(REFRESH_MEMBERS_INFO_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
