/*
 * Provides a worker whose run step, onWorkImpl, only writes a log line; it makes no manager
 * request and calls update() on no path, so it reports no result.
 */
package com.samsung.android.fc.vma.worker;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.CommonWorker;

public class GetGroupPushDatasWorker extends CommonWorker{

    public final static String TAG = "GetGroupPushDatasWorker";

    private Context mContext = null;

    public GetGroupPushDatasWorker(Intent intent, Context context) {
        super(intent);
        mContext = context;
    }

    @Override
    public void onWorkImpl() {
        DLog.i(TAG, "onWorkImpl", "");
    }

}
