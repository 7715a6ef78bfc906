/*
 * Requests the current group's information through GroupManager, but only when the account has
 * joined and a current group id exists. The worker sends no update of its own, so any result
 * reaches callers only through GroupManager.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.AccountManager;
import com.samsung.android.fc.framework.worker.manager.GroupManager;

public class GetGroupInfoWorker extends CommonWorker {
	public static final String TAG = "GetGroupInfoWorker";

	//---------------------------------------------------------------------------
	// member
	//---------------------------------------------------------------------------	
	private Context mContext = null;
	
	//---------------------------------------------------------------------------
	// function
	//---------------------------------------------------------------------------
    public GetGroupInfoWorker(Intent intent, Context context) {
        super(intent);
        mContext = context;
    }

    @Override
    public void onWorkImpl() {
    	DLog.i(TAG, "onWorkImpl", "");

		if(AccountManager.getInstance(mContext).isJoined()) {

			// A null current group id means there is no group to query, so nothing is requested.
			if(GroupManager.getInstance(mContext).getCurrentGroupId() != null ) {
				GroupManager.getInstance(mContext).getGroupInfo(GroupManager.getInstance(mContext).getCurrentGroupId());
			}
		}
	}
}
