/*
 * Reacts to package install and removal broadcasts, but only for packages that
 * SilentUpdateAppManager counts as family packages.
 */
package com.samsung.android.fc.vma.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.fc.framework.updater.data.AppVersionInfo;
import com.samsung.android.fc.framework.updater.data.SilentUpdateAppManager;

public class InstallBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = "InstallBCReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Package broadcasts carry a package: URI, so the scheme-specific part is the package
            // name.
            String packageName = intent.getData().getSchemeSpecificPart();
            // Actions are matched ignoring case; any other action has no effect.
            if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
                if (SilentUpdateAppManager.INSTANCE.isFamilyPackage(packageName)) {
                    Log.d(TAG, "ACTION_PACKAGE_ADDED " + packageName);
                    // A newly added family package has its update state reset to IDLE, while
                    // removing one is only logged.
                    SilentUpdateAppManager.INSTANCE.setAppState(packageName, AppVersionInfo.AppState.IDLE);
                }
            } else if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
                if (SilentUpdateAppManager.INSTANCE.isFamilyPackage(packageName)) {
                    Log.d(TAG, "ACTION_PACKAGE_REMOVED " + packageName);
                }
            }
        }
    }
}
