/*
 * Runs the quit-from-group request for the CommonWorker framework. onWorkImpl hands an anonymous
 * listener to the GroupManagerForMobile singleton, and that listener later turns the asynchronous
 * result code into an update() call. The Context saved by the constructor is the only state, and
 * it serves just to look up that singleton.
 */
package com.samsung.android.fc.vma.worker;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.CommonWorker;
import com.samsung.android.fc.vma.worker.manager.GroupManagerForMobile;

/**
 * Quit from group
 */
public class QuitFromGroupWorker extends CommonWorker {

    public final static String TAG = "QuitFromGroupWorker";

    private Context mContext = null;

    /**
     * Logs on construction, before onWorkImpl has run.
     */
    public QuitFromGroupWorker(Intent intent, Context context) {
        super(intent);
        DLog.i(TAG, "QuitFromGroupWorker", "");
        mContext = context;
    }

    @Override
    public void onWorkImpl() {
        DLog.i(TAG, "onWorkImpl", "");

        // Calls deleteGroupMember with only the listener and no group id. QUIT_FROM_GROUP_SUCCESS
        // reports success through update(). Every other code reports ResultCode.FAILED with no
        // message.
        GroupManagerForMobile.getInstance(mContext).deleteGroupMember(new GroupManagerForMobile.GroupManagerListener() {
            @Override
            public void onCallBack(int code, String msg) {
                if (code == GroupManagerForMobile.QUIT_FROM_GROUP_SUCCESS) {
                    update();
                } else {
                    update(ResultCode.FAILED.getCode(), null);
                }
            }
        });
    }
}
