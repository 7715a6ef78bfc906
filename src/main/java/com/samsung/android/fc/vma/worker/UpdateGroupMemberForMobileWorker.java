/*
 * Calls updateMyDuidOnGroup on the GroupManagerForMobile singleton for the current group id, gated
 * on AccountManager.isJoined(). The listener passed with that first call reacts only to a failure
 * code. It answers that code with repeated listener-less calls to the same method.
 */
package com.samsung.android.fc.vma.worker;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.CommonWorker;
import com.samsung.android.fc.framework.worker.manager.AccountManager;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.vma.worker.manager.GroupManagerForMobile;

public class UpdateGroupMemberForMobileWorker extends CommonWorker {

    public final static String TAG = "UpdateGroupMemberForMobileWorker";

    private Context mContext = null;

    public UpdateGroupMemberForMobileWorker(Intent intent, Context context) {
        super(intent);
        mContext = context;
    }

    @Override
    public void onWorkImpl() {
        DLog.i(TAG, "onWorkImpl", "");

        // When either check fails, nothing is requested or logged. The group id is fetched again
        // from GroupManager for each call, here and inside the listener. Each call therefore uses
        // the value current at that moment, which may be null by the time the listener runs.
        if (AccountManager.getInstance(mContext).isJoined() && GroupManager.getInstance(mContext).getCurrentGroupId() != null) {
            GroupManagerForMobile.getInstance(mContext).updateMyDuidOnGroup(GroupManager.getInstance(mContext).getCurrentGroupId(), new GroupManagerForMobile.GroupManagerListener() {
                @Override
                public void onCallBack(int code, String msg) {
                    // On failure, retry without a listener
                    if (code == GroupManagerForMobile.UPDATE_MY_DUID_ON_GROUP_FAIL) {
                        // Only UPDATE_MY_DUID_ON_GROUP_FAIL triggers these five back-to-back calls.
                        // They run without a listener, so their outcomes are not observed. This
                        // worker calls update() on no path.
                        GroupManagerForMobile.getInstance(mContext).updateMyDuidOnGroup(GroupManager.getInstance(mContext).getCurrentGroupId(), null);
                        GroupManagerForMobile.getInstance(mContext).updateMyDuidOnGroup(GroupManager.getInstance(mContext).getCurrentGroupId(), null);
                        GroupManagerForMobile.getInstance(mContext).updateMyDuidOnGroup(GroupManager.getInstance(mContext).getCurrentGroupId(), null);
                        GroupManagerForMobile.getInstance(mContext).updateMyDuidOnGroup(GroupManager.getInstance(mContext).getCurrentGroupId(), null);
                        GroupManagerForMobile.getInstance(mContext).updateMyDuidOnGroup(GroupManager.getInstance(mContext).getCurrentGroupId(), null);
                    }
                }
            });
        }
    }

}
