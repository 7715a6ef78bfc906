/*
 * Runs a shared-content download when its sync broadcast arrives. register installs the single
 * instance with Context.registerReceiver rather than LocalBroadcastManager, so refresh sends
 * SYNC_SCHEDULER as an ordinary broadcast through Context.sendBroadcast. onReceive checks that the
 * device is online and paired. It then sends a DownloadContentsRequest with an empty token to the
 * worker service.
 */
package com.samsung.android.fc.framework.br;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.samsung.android.fc.framework.callback.IView;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.NetworkUtil;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.framework.worker.request.DownloadContentsRequest;

public class ShareSyncScheduler extends BroadcastReceiver implements IView {

    public static final String SYNC_SCHEDULER = "com.samsung.android.familyconnected.share.sync";
    public static final String EXTRA_FORCE_SYNC = "EXTRA_FORCE_SYNC";

    private static final String TAG = "ShareSyncScheduler";

    /**
     * The single registered instance; volatile so the unlocked check in register sees a fully
     * built object.
     */
    private static volatile ShareSyncScheduler g_Inst = null;
    private static Object obj = new Object();

    private Context context = null;

    private ShareSyncScheduler(Context cxt) {
        context = cxt;
    }

    /**
     * Registration happens once, inside the lock on obj; repeat calls return the existing
     * instance.
     */
    public static ShareSyncScheduler register(Application ctx) {

        if (g_Inst != null) {
            return g_Inst;
        }

        synchronized (obj) {

            if (g_Inst != null) {
                return g_Inst;
            }

            Context context = ctx.getApplicationContext();
            g_Inst = new ShareSyncScheduler(context);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SYNC_SCHEDULER);
            ctx.registerReceiver(g_Inst, intentFilter);
            return g_Inst;
        }
    }

    /**
     * Pairing is checked before sending and again in onReceive when the broadcast is delivered.
     */
    public static void refresh(Context context) {
        if(!GroupManager.getInstance(context).isPaired()) {
            return;
        }
        
        Intent intent = new Intent(SYNC_SCHEDULER);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DLog.v(TAG, "onReceive", "start");
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        if (action.equals(SYNC_SCHEDULER) == false) {
            return;
        }

        DLog.v(TAG, "onReceive", "com.samsung.android.familyconnected.share.sync");

        if(NetworkUtil.isOnline(context) == false) {
            return;
        }

        DLog.v(TAG, "onReceive", "call DownloadContentsRequest1");
        if (GroupManager.getInstance(context).isPaired() == false) {
            return;
        }

        DLog.v(TAG, "onReceive", "call DownloadContentsRequest2");
        // Passes an empty contents token rather than one taken from a push.
        DownloadContentsRequest request = new DownloadContentsRequest("");
        WorkerServiceClient client = new WorkerServiceClient(context);

        // Sent without an IView, so this request's result is not delivered to the empty onUpdate
        // and onError below.
        client.request(request);
    }

    @Override
    public void onUpdate(int requestId, Bundle resultData) {
    }

    @Override
    public void onError(int requestId, int error, Bundle resultData) {
    }
}
