package com.samsung.android.fc.framework.updater;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.android.fc.framework.updater.data.SilentUpdateAppManager;
import com.samsung.android.fc.framework.utils.DLog;

/**
 * Records in SilentUpdateAppManager the version of a package installed on this device, -1 when it
 * is not installed.
 */
public class UpdateCheckInfo {
    private static final String TAG = "UpdateCheckInfo";

    private final Context mContext;

    public UpdateCheckInfo(Context context) {
        mContext = context;
    }

    /**
     * Returns the ordinal of the package's AppVersionInfo.UpdateType after the check.
     */
    public int doUpdateCheck(String packageName) {
        int currentVersion = -1;
        String currentVersionName = null;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
            currentVersion = info.versionCode;
            currentVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DLog.d(TAG, "doUpdateCheck", "not installed : " + packageName);
        }
        SilentUpdateAppManager.INSTANCE.setCurrentVersion(packageName, currentVersion);
        SilentUpdateAppManager.INSTANCE.setCurrentVersionName(packageName, currentVersionName);
        return SilentUpdateAppManager.INSTANCE.isUpdateAvailable(packageName).ordinal();
    }
}
