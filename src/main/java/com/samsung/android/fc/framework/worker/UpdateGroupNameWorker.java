/*
 * Renames the current group through GroupManager and reports the outcome of the server call. The
 * name comes from the EXTRA_NAME intent extra. The request is made only when the account is joined
 * and a current group id exists. The listener then refetches group info and reports success, or
 * shows a toast and reports failure.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.AccountManager;
import com.samsung.android.fc.framework.worker.manager.GroupManager;

public class UpdateGroupNameWorker extends CommonWorker {
    public static final String TAG = "UpdateGroupNameWorker";
    private Context mContext;
    private String mName;

    public UpdateGroupNameWorker(Intent intent, Context context) {
        super(intent);
        DLog.i(TAG, "UpdateGroupNameWorker", "");
        this.mContext = context;
        this.mName = intent.getStringExtra("EXTRA_NAME");
    }

    @Override
    public void onWorkImpl() {
        // If the account is not joined or no current group id exists, no request is made and no
        // result is reported.
        if (AccountManager.getInstance(this.mContext).isJoined() && GroupManager.getInstance(this.mContext).getCurrentGroupId() != null) {
            GroupManager.getInstance(this.mContext).updateGroupName(this.mName, new GroupManager.GroupManagerListener() {
                public void onCallBack(int errorCode, String serverCode) {
                    // Group info is refetched before success is reported.
                    if (errorCode == GroupManager.UPDATE_GROUP_NAME_SUCCESS) {
                        DLog.i(UpdateGroupNameWorker.TAG, "onWorkImpl", mContext.getString(R.string.updated_group_name));
                        GroupManager.getInstance(mContext).getGroupInfo(GroupManager.getInstance(mContext).getCurrentGroupId());
                        update();
                    } else {
                        // The nested checks let a null or empty server code fall through to the
                        // generic failure toast below.
                        if (serverCode != null) {
                            if (!serverCode.isEmpty()) {
                                // This one server code gets its own toast text, but like every
                                // other failure it is reported as FAILED.
                                if (serverCode.equals("4000701153")) {
                                    DLog.i(UpdateGroupNameWorker.TAG, "onWorkImpl", "Invalid group ID");
                                    toast(mContext, "Invalid group ID", Toast.LENGTH_SHORT);
                                    update(ResultCode.FAILED.getCode(), null);
                                    return;
                                }
                            }
                        }
                        // Reached for any error code other than success whose server code is not
                        // the special one.
                        DLog.i(UpdateGroupNameWorker.TAG, "onWorkImpl", mContext.getString(R.string.failed_to_edit_group));
                        toast(mContext, mContext.getString(R.string.failed_to_edit_group), Toast.LENGTH_SHORT);
                        update(ResultCode.FAILED.getCode(), null);
                    }
                }
            });
        }
    }
}
