/*
 * Funnels access-token refresh requests through a local broadcast into the worker service.
 * register creates one receiver for the process, registers it on LocalBroadcastManager and returns
 * it. refresh can be called anywhere with a Context and broadcasts the action, which is only
 * observed once register has run. onReceive then submits a RefreshAccessTokenRequest with no
 * result callback.
 */
package com.samsung.android.fc.framework.br;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.framework.worker.request.RefreshAccessTokenRequest;

public class RefreshInvalidTokenBR extends BroadcastReceiver {

    private static final String TAG = "RefreshInvalidTokenBR";

    private static final String REFRESH_INVALID_ACCESSTOKEN_ACTION = "com.samsung.android.familyconnected.share.invalid_accesstoken";

    /**
     * volatile so the unlocked first check in register sees a fully constructed instance published
     * by another thread.
     */
    private static volatile RefreshInvalidTokenBR g_Inst = null;
    private static Object obj = new Object();

    public static boolean bRefreshing = false;

    private Context context = null;

    private RefreshInvalidTokenBR(Context cxt) {
        context = cxt;
    }

    /**
     * Double-checked under obj: the first call registers the receiver, and every later call
     * returns the same instance.
     */
    public static RefreshInvalidTokenBR register(Application ctx) {

        if (g_Inst != null) {
            return g_Inst;
        }

        synchronized (obj) {

            if (g_Inst != null) {
                return g_Inst;
            }

            Context context = ctx.getApplicationContext();
            g_Inst = new RefreshInvalidTokenBR(context);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(REFRESH_INVALID_ACCESSTOKEN_ACTION);
            LocalBroadcastManager.getInstance(context).registerReceiver(g_Inst, intentFilter);
            return g_Inst;
        }
    }

    public static void refresh(Context context) {
        refresh(context, false);
    }

    /**
     * force skips the paired check, allowing a refresh when GroupManager reports no pairing; the
     * one-argument refresh is the non-forced form.
     */
    public static void refresh(Context context, boolean force) {
        if(!GroupManager.getInstance(context).isPaired()
                && !force ) {
            DLog.d(TAG, "refresh", "not paired state");
            return;
        }

        DLog.d(TAG, "refresh", "try to refresh token");
        Intent intent = new Intent(REFRESH_INVALID_ACCESSTOKEN_ACTION);
        // Delivered only within this process, and received by nobody until register has been
        // called.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        DLog.v(TAG, "onReceive", "start package name :" + context.getPackageName());
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        if (action.equals(REFRESH_INVALID_ACCESSTOKEN_ACTION) == false) {
            return;
        }

        WorkerServiceClient fclient = new WorkerServiceClient(context);
        RefreshAccessTokenRequest refreshReq = new RefreshAccessTokenRequest();
        // No IView is passed, so the outcome is not reported to any view from here.
        fclient.request(refreshReq);
    }
}
