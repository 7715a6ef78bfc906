/*
 * Starts an asynchronous fetch of member information for the current group and turns the reply
 * into a CommonWorker result. onWorkImpl reads the group id from the GroupManager singleton. It
 * passes that id, with an anonymous listener, to the GroupManagerForMobile singleton, and the
 * listener later calls update().
 */
package com.samsung.android.fc.vma.worker;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.CommonWorker;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.vma.worker.manager.GroupManagerForMobile;

public class GetGroupMemberInfoForMobileWorker extends CommonWorker {

    public final static String TAG = "GetGroupMemberInfoForMobileWorker";

    private Context mContext = null;

    public GetGroupMemberInfoForMobileWorker(Intent intent, Context context) {
        super(intent);
        mContext = context;
    }

    @Override
    public void onWorkImpl() {
        DLog.i(TAG, "onWorkImpl", "");

        // The id is read once here and passed to the request. When it is null, no request is made
        // and onWorkImpl only logs, so update() is never called and the worker reports no result.
        final String gid = GroupManager.getInstance(mContext).getCurrentGroupId();

        if (gid != null) {
            GroupManagerForMobile.getInstance(mContext).getGroupMembersInfoForMobile(gid, new GroupManagerForMobile.GroupManagerListener() {

                // Only GROUP_PUSH_RESPONSE_YES and _NO lead to a result. Success calls update()
                // with no arguments, and failure reports ResultCode.FAILED with no message. Any
                // other code reports nothing.
                @Override
                public void onCallBack(int code, String msg) {
                    DLog.i(TAG, "onWorkImpl", "onCallBack");
                    if (code == GroupManagerForMobile.GROUP_PUSH_RESPONSE_YES) {
                        update();
                    }
                    if (code == GroupManagerForMobile.GROUP_PUSH_RESPONSE_NO) {
                        update(ResultCode.FAILED.getCode(), null);
                    }
                }
            });
        } else {
            DLog.i(TAG, "onWorkImpl", "GroupId is null.");
        }
    }

}
