/*
 * Deletes the current group through GroupManager and reports the result through
 * CommonWorker.update from inside the listener callback, not from onWorkImpl itself. Local group
 * data in the database is removed on success and on one specific server error code, and only that
 * code is passed back in the result bundle. Every outcome ends with deleteMyGroups(null).
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.GroupManager;

public class DeleteGroupWorker extends CommonWorker
{
  public static final String TAG = "DeleteGroupWorker";
  private Context mContext = null;

  public DeleteGroupWorker(Intent intent, Context context) {
    super(intent);
    DLog.i("DeleteGroupWorker", "DeleteGroupWorker", "");
    this.mContext = context;
  }

  public void onWorkImpl()
  {
    DLog.i("DeleteGroupWorker", "onWorkImpl", "");
    GroupManager.getInstance(this.mContext).deleteGroup(new GroupManager.GroupManagerListener()
    {
      public void onCallBack(int groupManagerResuleCode, String groupServerErrorCode)
      {
        // update() with no arguments reports success.
        if (groupManagerResuleCode == GroupManager.DELETE_GROUP_SUCCESS) {
          // Local data is removed only once the callback reports success.
          GroupManager.getInstance(mContext).deleteGroupDataInDB();
          update();
        } else if ((groupServerErrorCode != null) && (!groupServerErrorCode.isEmpty())) {
          // For this server error the local group data is removed as well
          if (groupServerErrorCode.equals("4000701153")) {
            GroupManager.getInstance(mContext).deleteGroupDataInDB();
            Bundle bundle = new Bundle();
            bundle.putString("GroupServerErrorCode", groupServerErrorCode);
            update(ResultCode.FAILED.getCode(), bundle);
          } else {
            // Any other server code fails without a bundle and keeps the local group data.
            update(ResultCode.FAILED.getCode(), null);
          }
        } else {
          update(ResultCode.FAILED.getCode(), null);
        }
        // Runs after every outcome, including the failures that keep the local data.
        GroupManager.getInstance(mContext).deleteMyGroups(null);
      }
    });
  }
}
