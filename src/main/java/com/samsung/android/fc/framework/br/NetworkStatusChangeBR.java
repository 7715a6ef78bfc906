/*
 * Starts an automatic share sync whenever a connectivity change leaves the device online on Wi-Fi.
 * The receiver keeps no state. Each qualifying broadcast records the time in Pref, then sends a
 * ShareSyncRequest to the worker service, with every view currently held by ViewObserver as result
 * callbacks.
 */
package com.samsung.android.fc.framework.br;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.callback.ViewObserver;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.NetworkUtil;
import com.samsung.android.fc.framework.worker.request.ShareSyncRequest;

public class NetworkStatusChangeBR extends BroadcastReceiver {

    private static final String TAG = "NetworkStatusChangeBR";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        DLog.v(TAG, "onReceive", "action :" + action);

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) == false) {
            return;
        }

        // Going offline, or a connection that fails the Wi-Fi check, returns before the timestamp
        // is written or any request is sent.
        if (NetworkUtil.isOnline(context) == false) {
            return;
        }

        if (NetworkUtil.isWifiAvaliable(context) == false) {
            return;
        }

        DLog.v(TAG, "onReceive", "Auto Share Sync Start");
        // Stored as milliseconds since the epoch.
        Pref.putLong("KEY_NETWORK_CHANGED_TIME", System.currentTimeMillis());

        WorkerServiceClient fclient = new WorkerServiceClient(context);
        ShareSyncRequest request = new ShareSyncRequest();
        fclient.request(request, ViewObserver.getInst().getViewList());
    }
}
