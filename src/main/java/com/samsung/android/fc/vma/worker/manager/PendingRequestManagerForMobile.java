/*
 * Keeps one process-wide instance that, once registered, listens for connectivity broadcasts. Each
 * time the device is online, it reads every stored pending request, deletes it and reissues the
 * matching GroupManagerForMobile call for the current group. register and deregister toggle the
 * receiver under the same lock and flag, so repeated calls change nothing.
 */
package com.samsung.android.fc.vma.worker.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.samsung.android.fc.framework.data.PendingRequestDAO;
import com.samsung.android.fc.framework.model.PendingRequest;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.NetworkUtil;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.framework.worker.manager.PendingRequestCode;

import java.util.ArrayList;

/**
 * Replays the group requests that failed and were kept in PendingRequestDAO (GET_GROUP_INFO,
 * GET_GROUP_MEMBER, UPDATE_GROUP_MEMBER) whenever the network is up while it is registered. A
 * replayed request that fails again keeps itself once more.
 */
public class PendingRequestManagerForMobile {

    private static final String TAG = "PendingRequestManagerForMobile";

    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static PendingRequestManagerForMobile instance = null;

    private final Context mContext;
    private boolean mRegistered = false;

    /**
     * Runs on every connectivity change, including changes that leave the device offline; only an
     * online state triggers a replay.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtil.isOnline(context)) {
                replay();
            }
        }
    };

    private PendingRequestManagerForMobile(Context context) {
        mContext = context;
    }

    public static synchronized PendingRequestManagerForMobile getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton does not hold on to whichever
            // component asked for it first.
            instance = new PendingRequestManagerForMobile(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void register() {
        if (!mRegistered) {
            mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mRegistered = true;
        }
    }

    public synchronized void deregister() {
        // The flag lets deregister skip unregisterReceiver when nothing is registered, since that
        // call throws for a receiver that is not registered.
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }

    private void replay() {
        String groupId = GroupManager.getInstance(mContext).getCurrentGroupId();
        ArrayList<PendingRequest> requests = PendingRequestDAO.getInstance().getModels(null, new ArrayList<PendingRequest>());
        for (PendingRequest request : requests) {
            DLog.i(TAG, "replay", request.getCode() + ", group id = " + groupId);
            // Each request is deleted before it is reissued. So with no current group (groupId
            // null) the request is dropped, and codes other than the three below are dropped too.
            PendingRequestDAO.getInstance().delete(request);
            if (groupId == null) {
                continue;
            }
            if (PendingRequestCode.GET_GROUP_INFO.equals(request.getCode())) {
                GroupManagerForMobile.getInstance(mContext).getGroupInfoForMobile(groupId);
            } else if (PendingRequestCode.GET_GROUP_MEMBER.equals(request.getCode())) {
                // With a null listener, nothing here waits for the outcome of these calls.
                GroupManagerForMobile.getInstance(mContext).getGroupMembersInfoForMobile(groupId, null);
            } else if (PendingRequestCode.UPDATE_GROUP_MEMBER.equals(request.getCode())) {
                GroupManagerForMobile.getInstance(mContext).updateMyDuidOnGroup(groupId, null);
            }
        }
    }
}
