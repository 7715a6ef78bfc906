/*
 * Removes one member from the group through GroupManager.deleteGroupMember and reports the outcome
 * to the caller from the listener callback. On failure it forwards any non-empty server error code
 * to the caller under EXTRA_ERROR_MSG.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.GroupManager;

public class BanGroupMemberWorker  extends CommonWorker{

    public static final String TAG = "BanGroupMemberWorker";

    private Context mContext = null;
    private String mMemberId = null;

    public BanGroupMemberWorker(Intent data, Context context) {
        super(data);

        this.mContext = context;
        this.mMemberId = data.getStringExtra("EXTRA_MEMBER_ID");
    }

    @Override
    public void onWorkImpl() {
        DLog.i(TAG, "onWorkImpl", "");

        // With no EXTRA_MEMBER_ID nothing is requested and update is never called, so the caller's
        // ResultReceiver gets no result at all.
        if (mMemberId == null) {
            DLog.i(TAG, "onWorkImpl", "BAN Member Id is null");
        } else {
            GroupManager.getInstance(mContext).deleteGroupMember(mMemberId, new GroupManager.GroupManagerListener() {

                @Override
                public void onCallBack(int result, String groupServerErrorCode) {
                    if (result == GroupManager.DELETE_GROUP_MEMBER_SUCCESS) {
                        DLog.i(TAG, "onWorkImpl", "BAN Member Success");
                        update();
                    } else {
                        DLog.i(TAG, "onWorkImpl", "BAN Member Fail");
                        // Every non-empty server code is passed back unfiltered, and no toast is
                        // shown on either path.
                        if ((groupServerErrorCode == null) || (groupServerErrorCode.isEmpty())) {
                            update(ResultCode.FAILED.getCode(), null);
                        } else {
                            DLog.i(TAG, "onWorkImpl", "groupServerErrorCode : " + groupServerErrorCode);
                            Bundle b = new Bundle();
                            b.putString("EXTRA_ERROR_MSG", groupServerErrorCode);
                            update(ResultCode.FAILED.getCode(), b);
                        }
                    }
                }
            });
        }
    }
}
