/*
 * Debug receiver driven by test broadcasts. One action makes GroupManagerForMobile quit every
 * joined group. Three others each insert a PendingRequest whose type string matches the action
 * (GET_GROUP_INFO, GET_GROUP_MEMBER or UPDATE_GROUP_MEMBER) into PendingRequestDAO. The checks are
 * independent ifs on exact action strings, so an action that matches none of them does nothing.
 */
package com.samsung.android.fc.vma.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.data.PendingRequestDAO;
import com.samsung.android.fc.framework.model.PendingRequest;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.vma.worker.manager.GroupManagerForMobile;

public class TestBroadCastReceiver extends BroadcastReceiver {
    private final static String TAG = "TestBroadCastReceiver";
    private final String ACTION_QUIT_ALL_JOINED_GROUP = "com.samsung.android.eftestapp.qajg";
    private final String ACTION_GET_GROUP_INFO = "com.samsung.android.pendingrequesttest.get_group_info";
    private final String ACTION_GET_GROUP_MEMBER = "com.samsung.android.pendingrequesttest.get_group_member";
    private final String ACTION_UPDATE_GROUP_MEMBER = "com.samsung.android.pendingrequesttest.update_group_member";

    @Override
    public void onReceive(Context context, Intent intent) {
        // This path acts immediately instead of queueing a pending request.
        if (intent.getAction().equals(ACTION_QUIT_ALL_JOINED_GROUP)) {
            DLog.i(TAG, "onReceive", "action : " + ACTION_QUIT_ALL_JOINED_GROUP);
            GroupManagerForMobile.getInstance(context).quitAllGroups();
        }

        // For PendingRequest Test
        if(intent.getAction().equals(ACTION_GET_GROUP_INFO)) {
            DLog.i(TAG, "onReceive", "action : " + ACTION_GET_GROUP_INFO);
            // Only the request is stored here; nothing in this receiver processes it afterwards.
            PendingRequest pr = PendingRequest.create("GET_GROUP_INFO");
            PendingRequestDAO.getInstance().insert(pr);
        }

       if(intent.getAction().equals(ACTION_GET_GROUP_MEMBER)) {
           DLog.i(TAG, "onReceive", "action : " + ACTION_GET_GROUP_MEMBER);
           // Same pattern, with the GET_GROUP_MEMBER type.
           PendingRequest pr = PendingRequest.create("GET_GROUP_MEMBER");
           PendingRequestDAO.getInstance().insert(pr);
       }

       if(intent.getAction().equals(ACTION_UPDATE_GROUP_MEMBER)) {
           DLog.i(TAG, "onReceive", "action : " + ACTION_UPDATE_GROUP_MEMBER);
           // Same pattern, with the UPDATE_GROUP_MEMBER type.
           PendingRequest pr = PendingRequest.create("UPDATE_GROUP_MEMBER");
           PendingRequestDAO.getInstance().insert(pr);
       }
    }
}
