/*
 * Reacts to push messages that announce shared content by queueing a content download in the
 * worker service. Two kinds of intent are accepted: the SHARE_PUSH action, and any other action
 * whose service_id extra equals 16. Both follow the same rule. The timestamp is recorded in
 * FileCache to filter repeats, and only a paired device sends a DownloadContentsRequest for the
 * appData token, reporting to every view held by ViewObserver.
 */
package com.samsung.android.fc.framework.br;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.fc.framework.callback.ViewObserver;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.FileCache;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.framework.worker.request.DownloadContentsRequest;

public class SharePushBR extends BroadcastReceiver {

    public static final String TAG = "SharePushBR";
    public static final String EXTRA_CONTENTS_TOKEN = "appData";
    public static final String EXTRA_PUSH_TIMESTAMP = "timeStamp";
    public static final String EXTRA_PUSH_SERVICE_ID = "service_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        DLog.v(TAG, "onReceive", "Received Share Push Message : " + intent);
        if (intent == null) {
            return;
        }

        if (intent.getAction().equals("com.samsung.android.coreapps.intent.SHARE_PUSH")) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }

            String contentstoken = bundle.getString(EXTRA_CONTENTS_TOKEN);
            // -1 stands for a missing timestamp, and such pushes pass the check below whatever
            // addLong returns.
            Long timeStamp = bundle.getLong(EXTRA_PUSH_TIMESTAMP, -1);

            // a timestamp that is already cached means this push was handled before
            boolean isAdded = FileCache.addLong("KEY_TIME_STAMP", timeStamp);
            // Proceeds when addLong reports the timestamp as newly added, or when it is missing.
            // For example, a push stamped 1000 that addLong rejects only logs, while a push
            // without a stamp goes ahead every time.
            if (isAdded || timeStamp == -1) {
                // addLong has already run, so an unpaired device still records the timestamp
                // before returning.
                if (GroupManager.getInstance(context).isPaired() == false) {
                    DLog.v(TAG, "onReceive", "Already Received Push  Time Stamp: " + timeStamp);
                    return;
                }

                DLog.v(TAG, "onReceive", "contentsToken : " + contentstoken + " TimeStamp :" + timeStamp);
                DownloadContentsRequest request = new DownloadContentsRequest(contentstoken);
                WorkerServiceClient client = new WorkerServiceClient(context);
                client.request(request, ViewObserver.getInst().getViewList());
            } else {
                DLog.v(TAG, "onReceive", "Already Received Push  Time Stamp: " + timeStamp);
            }
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }

            String contentstoken = bundle.getString(EXTRA_CONTENTS_TOKEN);
            Long timeStamp = bundle.getLong(EXTRA_PUSH_TIMESTAMP, -1);
            int serviceId = bundle.getInt(EXTRA_PUSH_SERVICE_ID);
            // A missing service_id reads as 0. Any id other than 16 returns before the timestamp
            // is cached, so unrelated pushes leave the repeat filter untouched.
            if (serviceId != 16) {
                return;
            }

            boolean isAdded = FileCache.addLong("KEY_TIME_STAMP", timeStamp);
            if (isAdded || timeStamp == -1) {
                if (GroupManager.getInstance(context).isPaired() == false) {
                    DLog.v(TAG, "onReceive", "Already Received Push  Time Stamp: " + timeStamp);
                    return;
                }

                DLog.v(TAG, "onReceive", "contentsToken : " + contentstoken + " TimeStamp :" + timeStamp);
                DownloadContentsRequest request = new DownloadContentsRequest(contentstoken);
                WorkerServiceClient client = new WorkerServiceClient(context);
                client.request(request, ViewObserver.getInst().getViewList());
            } else {
                DLog.v(TAG, "onReceive", "Already Received Push  Time Stamp: " + timeStamp);
            }
        }
    }
}
