/*
 * Asks GroupManagerForMobile for the current group's info, but only while the account is joined.
 */
package com.samsung.android.fc.vma.worker;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.CommonWorker;
import com.samsung.android.fc.framework.worker.manager.AccountManager;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.vma.worker.manager.GroupManagerForMobile;

/**
 * Fetches the current group's info (and, after it, its members) for a joined device. Like
 * GetGroupInfoWorker, it sends no result.
 */
public class GetGroupInfoForMobileWorker extends CommonWorker {

    public final static String TAG = "GetGroupInfoForMobileWorker";

    private Context mContext = null;

    /**
     * Keeps the context so that the account, group and mobile managers can be reached when the
     * work runs.
     */
    public GetGroupInfoForMobileWorker(Intent intent, Context context) {
        super(intent);
        mContext = context;
    }

    @Override
    public void onWorkImpl() {
        DLog.i(TAG, "onWorkImpl", "");
        // When the account is not joined, nothing is requested and the work ends. The fetch itself
        // runs inside GroupManagerForMobile and is not awaited here.
        if (AccountManager.getInstance(mContext).isJoined()) {
            GroupManagerForMobile.getInstance(mContext).getGroupInfoForMobile(
                    GroupManager.getInstance(mContext).getCurrentGroupId());
        }
    }
}
