/*
 * Fetches the members of the current group through GroupManager and reports the outcome through
 * the asynchronous listener. Success sends an empty update and failure sends FAILED. When the
 * account has not joined or no current group exists, only a log line is written and no update is
 * sent.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.AccountManager;
import com.samsung.android.fc.framework.worker.manager.GroupManager;

public class GetGroupMemberWorker extends CommonWorker {
	//---------------------------------------------------------------------------
	// constant value
	//---------------------------------------------------------------------------
	public static final String GET_GROUP_MEMBER = "getGroupMember";
    private static final String TAG = GetGroupMemberWorker.class.getSimpleName();

	//---------------------------------------------------------------------------
	// member
	//---------------------------------------------------------------------------
	private Context mContext = null;
	
	//---------------------------------------------------------------------------
	// function
	//---------------------------------------------------------------------------
    public GetGroupMemberWorker(Intent intent, Context context) {
        super(intent);
        mContext = context;
    }

    @Override
    public void onWorkImpl() {
		DLog.i(TAG, "onWorkImpl", "");
		if(AccountManager.getInstance(mContext).isJoined()
				&& GroupManager.getInstance(mContext).getCurrentGroupId() != null ) {
			// The listener may run after onWorkImpl returns, so the worker's result is sent from
			// the callback and not from this method.
			GroupManager.getInstance(mContext).getGroupMembersInfo(GroupManager.getInstance(mContext).getCurrentGroupId(), new GroupManager.GroupManagerListener() {
				@Override
				public void onCallBack(int status, String msg) {
					DLog.i(TAG, "onWorkImpl", "onCallBack");
					// Success sends a plain update with no data, and callers must then read the
					// members elsewhere. A status that is neither SUCCESS nor FAIL sends nothing.
					if (status == GroupManager.GET_GROUP_MEMBERS_RESULT_SUCCESS) {
						update();
					}

					if (status == GroupManager.GET_GROUP_MEMBERS_RESULT_FAIL) {
						update(ResultCode.FAILED.getCode(), null);
					}
				}
			});
		}
		else{
			// This branch also runs when the account has not joined, even though the message
			// mentions only the group id.
			DLog.i(TAG, "onWorkImpl", "GroupId is null.");
		}
    }

}
