package com.samsung.android.fc.framework.updater;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.android.fc.framework.updater.data.SilentUpdateAppManager;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.NetworkUtil;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Records in SilentUpdateAppManager the version of a package installed on this device (-1 when it
 * is not installed) and the version the app store publishes for it (-1 when it publishes none).
 */
public class UpdateCheckInfo {
    private static final String TAG = "UpdateCheckInfo";
    /** The store's update check: answers {"versionCode":N,"versionName":"..."} for a published package. */
    private static final String STORE_UPDATE_CHECK = "https://store.example/update/check?packageName=";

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
        int availableVersion = -1;
        String availableVersionName = null;
        try {
            JSONObject published = new JSONObject(IOUtils.toString(
                    new URL(NetworkUtil.webUrl(STORE_UPDATE_CHECK + packageName)), StandardCharsets.UTF_8));
            availableVersion = published.optInt("versionCode", -1);
            availableVersionName = published.optString("versionName", null);
        } catch (Exception e) {
            DLog.d(TAG, "doUpdateCheck", "no version in the store : " + packageName + " " + e);
        }
        SilentUpdateAppManager.INSTANCE.setUpdateAvailableVersion(packageName, availableVersion);
        SilentUpdateAppManager.INSTANCE.setAvailableVersionName(packageName, availableVersionName);
        return SilentUpdateAppManager.INSTANCE.isUpdateAvailable(packageName).ordinal();
    }
}
