/*
 * Handles three broadcasts about group state. A group push with service id 16, and the older push
 * action, both make GroupManagerForMobile fetch group push data. A deauthentication result wipes
 * local group data and related preferences, then tells the user they were removed, either at once
 * by popup or later through a stored flag. The checks are separate ifs, but an action can match at
 * most one of them.
 */
package com.samsung.android.fc.vma.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.br.LocalBR;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.utils.AndroidUtil;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.vma.ViewMobileApp;
import com.samsung.android.fc.vma.worker.manager.GroupManagerForMobile;

public class GroupPushBroadCastReceiver extends BroadcastReceiver {
    private final String TAG = "GroupPushBroadCastReceiver";
    private final String ACTION_GROUP_PUSH = "com.samsung.android.coreapps.ACTION_GROUP_PUSH";
    private final String ACTION_DEAUTH_RESULT = "com.samsung.android.coreapps.easysignup.ACTION_DEAUTH_RESULT";
    private final String ACTION_GROUP_PUSH_OLD = "com.samsung.android.coreapps.intent.GROUP_PUSH";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Preferences are initialised with the application instance from ViewMobileApp before any
        // of the Pref calls below.
        Pref.init(ViewMobileApp.getInstance());

        if (intent.getAction().equals(ACTION_GROUP_PUSH)) {
            DLog.i(TAG, "onReceive", "action : " + ACTION_GROUP_PUSH);
            // A missing service_id reads as 0 and is only logged. Any nonzero id other than 16 is
            // logged and otherwise ignored.
            int nSrvId = intent.getIntExtra("service_id", 0);
            if (nSrvId != 0) {
                DLog.i(TAG, "onReceive", "service_id : " + String.valueOf(nSrvId));
                // 16 is the group service id
                if (nSrvId == 16) {
                    GroupManagerForMobile.getInstance(context).getGroupPushDatas(GroupManagerForMobile.TYPE_NORMAL);
                }
            } else {
                DLog.i(TAG, "onReceive", "service_id is null or empty");
            }
        }

        if (intent.getAction().equals(ACTION_DEAUTH_RESULT)) {
            DLog.i(TAG, "onReceive", "action : " + ACTION_DEAUTH_RESULT);
            GroupManager.getInstance(context).deleteGroupDataInDB();

            Pref.remove("msisdn");
            Pref.remove("already_received_twofa_invite");
            DLog.i("already_received_twofa_invite", "already_received_twofa_invite", "Remove1");

            // If the app is in the foreground, the removal popup is shown now; otherwise
            // show_removed_from_group is stored as true.
            boolean isForeground = AndroidUtil.isAppOnForeground(context);
            if (isForeground) {
                LocalBR.showPopup(context, "POPUP_REMOVED_FROM_GROUP_AND_BACKUP_CONTENTS", null);
            } else {
                Pref.putBoolean("show_removed_from_group", true);
            }
        }

        if (intent.getAction().equals(ACTION_GROUP_PUSH_OLD)) {
            DLog.i(TAG, "onReceive", "action : " + ACTION_GROUP_PUSH_OLD);
            // This older action carries no service id check.
            GroupManagerForMobile.getInstance(context).getGroupPushDatas(GroupManagerForMobile.TYPE_NORMAL);
        }
    }
}
