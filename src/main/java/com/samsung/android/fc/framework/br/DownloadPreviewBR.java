/*
 * Bridges a local broadcast request for a content preview to the worker service and broadcasts the
 * outcome back. register installs a single receiver on the process-wide LocalBroadcastManager.
 * onReceive reads the contents id, stores the delivering context and submits a preview download
 * request, with this receiver as the callback. The worker later calls onUpdate or onError. Both
 * rebroadcast the result bundle under the response action, using the context saved by the most
 * recent onReceive.
 */
package com.samsung.android.fc.framework.br;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.fc.framework.callback.IView;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.share.DownloadEngine;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.request.DownloadPreviewRequest;

public class DownloadPreviewBR extends BroadcastReceiver implements IView {

    public static final String TAG = "DownloadPreviewBR";
    public static final String ACTION_FILTER_CONENTS_DOWNLOAD_REQUST = "com.sec.android.dashboard.REQUEST_DOWNLOAD_CONTENTS";
    public static final String ACTION_FILTER_CONENTS_DOWNLOAD_RESPONSE = "com.sec.android.dashboard.RESPONSE_DOWNLOAD_CONTENTS";
    public static final String EXTRA_CONTENS_ID = "contentsId";
    /**
     * The one registered instance; null means nothing is registered, and it is only written while
     * holding obj.
     */
    private static DownloadPreviewBR receiver = null;
    private static Object obj = new Object();
    /**
     * Must be set by onReceive before onUpdate or onError run, because both broadcast through it.
     */
    private Context mContext = null;

    /**
     * Double-checked registration: the unlocked check skips the lock once an instance exists, and
     * the second check inside the lock stops two racing callers from each registering one.
     * Repeated calls do nothing.
     */
    public static void register(Application context) {

        if (receiver != null) {
            return;
        }

        synchronized (obj) {

            if (receiver != null) {
                return;
            }

            receiver = new DownloadPreviewBR();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_FILTER_CONENTS_DOWNLOAD_REQUST);
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, intentFilter);
        }
    }

    public static void unregister(Application context) {

        if (receiver == null) {
            return;
        }

        synchronized (obj) {
            if (receiver == null) {
                return;
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            // Clearing the field lets a later register call install a fresh receiver.
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action= intent.getAction();

        if (action.equals(ACTION_FILTER_CONENTS_DOWNLOAD_REQUST) == false) {
            return;
        }

        String contentsId = intent.getStringExtra(EXTRA_CONTENS_ID);

        DLog.v(TAG, "onReceive", "Contents id :" + contentsId);
        mContext = context;
        WorkerServiceClient client = new WorkerServiceClient(context);
        DownloadPreviewRequest request = new DownloadPreviewRequest(contentsId, DownloadEngine.Type.PREVIEW);
        // Passing this as the IView routes the worker's result to onUpdate or onError below.
        client.request(request, this);
    }
    @Override
    public void onUpdate(int requestId, Bundle resultData) {
        DLog.v(TAG, "onUpdate", "resultData : " + resultData.toString());
        Intent responseIntent = new Intent(ACTION_FILTER_CONENTS_DOWNLOAD_RESPONSE);
        // The response carries the worker's result bundle unchanged as its extras, so listeners
        // read the same keys the worker wrote.
        responseIntent.putExtras(resultData);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(responseIntent);
    }

    @Override
    public void onError(int requestId, int error, Bundle resultData) {
        // Errors go out on the same response action as success, and only the result bundle is
        // attached; the error code is not added to the intent.
        Intent responseIntent = new Intent(ACTION_FILTER_CONENTS_DOWNLOAD_RESPONSE);
        responseIntent.putExtras(resultData);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(responseIntent);
    }
}
