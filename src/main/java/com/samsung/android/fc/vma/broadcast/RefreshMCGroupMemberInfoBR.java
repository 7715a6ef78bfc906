/*
 * Keeps one process-wide receiver that refreshes the current group's member list on request. It is
 * registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it, and
 * ViewMobileApp.onCreate calls register. On the refresh action it asks GroupManagerForMobile for
 * the current group's members. It does this only when the device is online, GroupManager reports
 * pairing, and the app runs as the mobile package.
 */
package com.samsung.android.fc.vma.broadcast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.fc.framework.updater.data.SilentUpdateAppManager;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.NetworkUtil;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.vma.worker.manager.GroupManagerForMobile;

public class RefreshMCGroupMemberInfoBR extends BroadcastReceiver {
    private static final String TAG = "RefreshMCGroupMemberInfoBR";
    /**
     * volatile so that the double-checked test in register sees a fully built instance from
     * another thread.
     */
    private static volatile RefreshMCGroupMemberInfoBR g_Inst = null;
    /**
     * Lock guarding creation in register.
     */
    private static Object obj = new Object();
    private Context context = null;

    private RefreshMCGroupMemberInfoBR(final Context context) {
        super();
        this.context = context;
    }

    /**
     * Creates and registers the receiver on the first call only. Later calls, including racing
     * calls that lose inside the lock, return the same instance without registering again.
     */
    public static RefreshMCGroupMemberInfoBR register(final Application application) {
        if (g_Inst == null) {
            synchronized (obj) {
                if (g_Inst == null) {
                    // Keeps the application context rather than the caller's, because the instance
                    // lives for the whole process.
                    g_Inst = new RefreshMCGroupMemberInfoBR(application.getApplicationContext());
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.samsung.android.familyconnected.share.refresh.groupmembers.info");
                    LocalBroadcastManager.getInstance(application.getApplicationContext()).registerReceiver(g_Inst, filter);
                    return g_Inst;
                }
            }
        }
        return g_Inst;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DLog.v(TAG, "onReceive", "start package name :" + context.getPackageName());

        // A null intent, or any other action, does nothing.
        if (intent != null && intent.getAction().equals("com.samsung.android.familyconnected.share.refresh.groupmembers.info")) {
            DLog.v(TAG, "onReceive", "com.samsung.android.familyconnected.share.refresh.groupmembers.info");

            if (NetworkUtil.isOnline(context) && GroupManager.getInstance(context).isPaired()) {
                // The name compared here is the one ViewMobileApp.onCreate stored with
                // setCurrentPackageName.
                if (SilentUpdateAppManager.INSTANCE.getCurrentPackageName().equalsIgnoreCase("com.samsung.android.familyshare.mobile")) {
                    GroupManagerForMobile.getInstance(context).getGroupMembersInfoForMobile(
                            GroupManager.getInstance(context).getCurrentGroupId(), new GroupManagerForMobile.GroupManagerListener() {
                                @Override
                                public void onCallBack(int resultCode, String errorCode) {
                                    DLog.i(TAG, "onWorkImpl", "onCallBack");
                                    // Only GROUP_PUSH_RESPONSE_YES and GROUP_PUSH_RESPONSE_NO are
                                    // logged; other result codes and errorCode are ignored.
                                    if (resultCode == GroupManagerForMobile.GROUP_PUSH_RESPONSE_YES) {
                                        DLog.i(TAG, "onWorkImpl", "GET_GROUP_MEMBERS_RESULT_SUCCESS");
                                    } else if (resultCode == GroupManagerForMobile.GROUP_PUSH_RESPONSE_NO) {
                                        DLog.e(TAG, "onWorkImpl", "GET_GROUP_MEMBERS_RESULT_FAIL");
                                    }
                                }
                            });
                }
            }
        }
    }
}
