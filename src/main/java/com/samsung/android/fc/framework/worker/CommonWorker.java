/*
 * Base for workers that run once and report back to a ResultReceiver supplied in the starting
 * intent. The constructor captures the receiver, the request id and the intent's extras. run calls
 * onWorkImpl, and subclasses call one of the update overloads, possibly later from asynchronous
 * callbacks. toast and progressNoti send local broadcasts for another component to display, and
 * lock/unlock delegate to WorkerService.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.fc.framework.service.WorkerService;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.utils.DLog;

public abstract class CommonWorker implements BaseWorker {
    private static final String TAG = "CommonWorker";

    protected ResultReceiver mCallBack;
    private int requestId;
    protected Bundle resultData;

    public CommonWorker(Intent data) {
        if (data != null) {
            mCallBack = (ResultReceiver) data.getParcelableExtra("EXTRA_CALLBACK");
            // -1 when the intent carries no request id; the value is still used as the receiver's
            // code.
            requestId = data.getIntExtra("EXTRA_REQUEST_ID", -1);
            resultData = data.getExtras();

            // Pre-sets SUCCESS in resultData. update builds its own bundle and never sends this
            // one.
            resultData.putInt("EXTRA_RESULT_CODE", ResultCode.SUCCESS.getCode());
        }
    }

    @Override
    public void run() {
        onWorkImpl();
    }

    public abstract void onWorkImpl();

    protected void update() {
        update(ResultCode.SUCCESS.getCode(), null);
    }
    
    protected void update(Bundle data) {
        DLog.i(TAG, "update", "data - " + data);
        update(ResultCode.SUCCESS.getCode(), data);
    }

    /**
     * The request id, not the result code, goes in ResultReceiver.send's code slot. The real
     * outcome travels in the bundle under EXTRA_RESULT_CODE, overwriting any value already there.
     * Without a callback the result is dropped silently.
     */
    protected void update(int resultCode, Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        data.putInt("EXTRA_RESULT_CODE", resultCode);
        if (mCallBack != null) {
            mCallBack.send(requestId, data);
        }
    }

    protected void toast(Context context, String message, int duration) {
        Intent intent = new Intent("com.samsung.android.familyconnected.intent.TOAST");
        intent.putExtra("TOAST_TEXT", message);
        intent.putExtra("TOAST_DURATION", duration);
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            DLog.v(TAG, "toast", "context is null");
        }
    }

    protected void lock(String title) {
        WorkerService.lock(title);
    }

    protected void unlock(String title) {
        WorkerService.unLock(title);
    }

    protected void progressNoti(Context context, ShareType.Progress status, String title, String subTitle, int progress) {
        // Caps the value at 100; negative values pass through unchanged.
        if (progress > 100) {
            progress = 100;
        }
        Intent intent = new Intent("com.samsung.android.familyconnected.intent.NOTIFICATION");
        intent.putExtra("NOTIFICATION_TYPE", "UploadProgress");
        intent.putExtra("UPLOADING_STATUS", status.getCode());
        intent.putExtra("PROGRESS_TITLE", title);
        intent.putExtra("PROGRESS_SUBTITLE", subTitle);
        intent.putExtra("PROGRESS_VALUE", progress);
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            DLog.v(TAG, "progressNoti", "context is null");
        }
    }
}
