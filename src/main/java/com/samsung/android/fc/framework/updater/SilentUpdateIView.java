/*
 * IView callback for the update check result, plus the start of store downloads. onUpdate reads
 * SilentUpdateAppManager and opens the update screen for at most one package. startDownloadService
 * marks each pending package DOWNLOADING, opens its store page, and registers one install
 * receiver. That receiver returns installed packages to IDLE, clears their forced flag and tells
 * the manager's listener. The shared static receiver field lets a later call, or the receiver
 * itself, unregister the previous one.
 */
package com.samsung.android.fc.framework.updater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.samsung.android.fc.framework.callback.IView;
import com.samsung.android.fc.framework.updater.data.AppVersionInfo;
import com.samsung.android.fc.framework.updater.data.SilentUpdateAppManager;
import com.samsung.android.fc.framework.updater.servicebind.AppUpdateListener;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.UpdateUtil;

/**
 * Takes the result of SilentUpdateWorker. A mandatory update opens the update screen
 * ("com.sec.android.fc.UPDATE_REQUEST") for its package; soft updates stay silent.
 * startDownloadService() hands the packages to update to the store and reports their installation
 * to SilentUpdateAppManager's AppUpdateListener.
 */
public class SilentUpdateIView implements IView {
    private static final String TAG = "SilentUpdateIView";

    private final Context mContext;
    // One for all instances: each caller makes its own view, and all register on the app context.
    private static BroadcastReceiver mPackageReceiver;

    public SilentUpdateIView(Context context) {
        // The application context outlives any activity. The receiver is registered on it, and
        // activities are started from it.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onUpdate(int what, Bundle param) {
        SilentUpdateAppManager manager = SilentUpdateAppManager.INSTANCE;
        // This extra asks for the current package's update, whatever the update list holds.
        if (param != null && param.containsKey("extra_family_square_silent_update")) {
            requestUpdate(manager.getCurrentPackageName());
            return;
        }
        // Only the first mandatory package that is IDLE is requested; the others wait for a later
        // update.
        for (AppVersionInfo info : manager.getUpdateAvailableList()) {
            if (info.isUpdateAvailable() == AppVersionInfo.UpdateType.MANDATORY
                    && info.getAppState() == AppVersionInfo.AppState.IDLE) {
                requestUpdate(info.getPackageName());
                return;
            }
        }
    }

    @Override
    public void onError(int what, int arg1, Bundle param) {
        DLog.e(TAG, "onError", "update check failed : " + arg1);
    }

    private void requestUpdate(String packageName) {
        Intent intent = new Intent("com.sec.android.fc.UPDATE_REQUEST");
        // Needed to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("target", packageName);
        mContext.startActivity(intent);
    }

    /**
     * Opens the store page of each package with an update, marks it DOWNLOADING and, once the
     * package is installed, IDLE again with onInstallSuccess to the listener.
     */
    public void startDownloadService() {
        final SilentUpdateAppManager manager = SilentUpdateAppManager.INSTANCE;
        // Drops a receiver left by an earlier call, so only one listens at a time.
        if (mPackageReceiver != null) {
            mContext.unregisterReceiver(mPackageReceiver);
            mPackageReceiver = null;
        }
        boolean started = false;
        for (AppVersionInfo info : manager.getUpdateAvailableList()) {
            // DOWNLOADING is included, so calling again reopens the store for packages that are
            // still not installed.
            if (info.getAppState() == AppVersionInfo.AppState.IDLE
                    || info.getAppState() == AppVersionInfo.AppState.DOWNLOADING) {
                manager.setAppState(info.getPackageName(), AppVersionInfo.AppState.DOWNLOADING);
                UpdateUtil.moveToAppsDetail(mContext, info.getPackageName());
                started = true;
            }
        }
        // With no package started, no receiver is registered.
        if (!started) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        mPackageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent data is "package:<name>", so its scheme-specific part is the package
                // name.
                String packageName = intent.getData().getSchemeSpecificPart();
                // Ignores installs of packages this service did not start.
                if (manager.getAppState(packageName) != AppVersionInfo.AppState.DOWNLOADING) {
                    return;
                }
                manager.setAppState(packageName, AppVersionInfo.AppState.IDLE);
                manager.setForcedUpdate(packageName, false);
                AppUpdateListener listener = manager.getAppUpdateListener();
                if (listener != null) {
                    listener.onInstallSuccess(packageName);
                }
                // Keeps listening while a silent install is still in process. Otherwise it stops
                // after this install.
                if (!manager.isSilentInstallInProcess()) {
                    context.unregisterReceiver(this);
                    // Clears the field only if it still holds this receiver, so a newer receiver
                    // registered by a later call is kept.
                    if (mPackageReceiver == this) {
                        mPackageReceiver = null;
                    }
                }
            }
        };
        mContext.registerReceiver(mPackageReceiver, filter);
    }
}
