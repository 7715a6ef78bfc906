/*
 * Keeps in-memory update status for the running package and its companion packages, one
 * AppVersionInfo per package name, inside a single enum instance. Setters create a record on first
 * use and change one field; getters fall back to defaults (empty name, -1 version, IDLE state,
 * NONE update) when no record exists. getUpdateList decides which packages form the family: the
 * current package plus companion packages from SilentUpdateAppInfo, all of them for the dashboard,
 * otherwise those with positive type. getUpdateAvailableList, isSilentInstallInProcess and
 * isFamilyPackage build on that rule, so their results depend on the name given to
 * setCurrentPackageName.
 */
package com.samsung.android.fc.framework.updater.data;

import android.util.Log;

import com.samsung.android.fc.framework.updater.servicebind.AppUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public enum SilentUpdateAppManager {
    /**
     * Single enum constant, so the map and listener below are shared by every caller in the
     * process.
     */
    INSTANCE;

    private String mCurrentPackageName; // Current package name
    /**
     * Keys are stored exactly as passed, so lookups in this map are case-sensitive even though the
     * list checks elsewhere ignore case.
     */
    private Map<String, AppVersionInfo> mAppUpdateInfoMap = new HashMap<>();
    private AppUpdateListener mAppUpdateListener = null;

    public void setCurrentPackageName(String packageName) {
        Log.d("SilentUpdateAppManager", "mCurrentPackageName: " + packageName);
        this.mCurrentPackageName = packageName;
    }

    public String getCurrentPackageName() {
        return this.mCurrentPackageName;
    }

    /**
     * Replaces any existing record with a fresh one, resetting versions to -1, both flags to false
     * and state to IDLE.
     */
    public void createAppUpdateInfo(String packageName) {
        AppVersionInfo appVersionInfo = new AppVersionInfo(packageName);
        this.mAppUpdateInfoMap.put(packageName, appVersionInfo);
    }

    /**
     * Get-or-create then put: a missing record starts from the AppVersionInfo defaults before the
     * field is set, and the put only adds something new in that case. The other setters up to
     * setForcedUpdate follow the same pattern.
     */
    public void setMandatoryUpdateVersion(String packageName, int mandatoryVersion) {
        AppVersionInfo appVersionInfo = this.mAppUpdateInfoMap.get(packageName);
        if(appVersionInfo == null) {
            appVersionInfo = new AppVersionInfo(packageName);
        }
        appVersionInfo.setMandatoryVersion(mandatoryVersion);
        this.mAppUpdateInfoMap.put(packageName, appVersionInfo);
    }

    public void setCurrentVersion(String packageName, int currentVersion) {
        AppVersionInfo appVersionInfo = this.mAppUpdateInfoMap.get(packageName);
        if(appVersionInfo == null) {
            appVersionInfo = new AppVersionInfo(packageName);
        }
        appVersionInfo.setCurrentVersion(currentVersion);
        this.mAppUpdateInfoMap.put(packageName, appVersionInfo);
    }

    public void setUpdateAvailableVersion(String packageName, int availableVersion) {
        AppVersionInfo appVersionInfo = this.mAppUpdateInfoMap.get(packageName);
        if(appVersionInfo == null) {
            appVersionInfo = new AppVersionInfo(packageName);
        }
        appVersionInfo.setAvailableVersion(availableVersion);
        this.mAppUpdateInfoMap.put(packageName, appVersionInfo);
    }

    public void setCurrentVersionName(String packageName, String currentVersionName) {
        AppVersionInfo appVersionInfo = this.mAppUpdateInfoMap.get(packageName);
        if(appVersionInfo == null) {
            appVersionInfo = new AppVersionInfo(packageName);
        }
        appVersionInfo.setCurrentVersionName(currentVersionName);
        this.mAppUpdateInfoMap.put(packageName, appVersionInfo);
    }

    public void setAvailableVersionName(String packageName, String availableVersionName) {
        AppVersionInfo appVersionInfo = this.mAppUpdateInfoMap.get(packageName);
        if(appVersionInfo == null) {
            appVersionInfo = new AppVersionInfo(packageName);
        }
        appVersionInfo.setAvailableVersionName(availableVersionName);
        this.mAppUpdateInfoMap.put(packageName, appVersionInfo);
    }

    public void setForcedUpdate(String packageName, boolean enable) {
        AppVersionInfo appVersionInfo = this.mAppUpdateInfoMap.get(packageName);
        if(appVersionInfo == null) {
            appVersionInfo = new AppVersionInfo(packageName);
        }
        appVersionInfo.setIsForcedUpdate(enable);
        this.mAppUpdateInfoMap.put(packageName, appVersionInfo);
    }

    /**
     * Returns an empty string only when the package has no record; a record whose current name was
     * never set yields null.
     */
    public String getCurrentVersionName(String packageName) {
        AppVersionInfo appVersionInfo = this.mAppUpdateInfoMap.get(packageName);
        return appVersionInfo == null ? "" : appVersionInfo.getCurrentVersionName();
    }

    public String getAvailableVersionName(String packageName) {
        AppVersionInfo appVersionInfo = this.mAppUpdateInfoMap.get(packageName);
        return appVersionInfo == null ? "" : appVersionInfo.getAvailableVersionName();
    }

    /**
     * -1 marks no record, the same value the constructor uses and that AppVersionInfo reads as not
     * installed.
     */
    public int getCurrentVersion(String packageName) {
        AppVersionInfo appVersionInfo = this.mAppUpdateInfoMap.get(packageName);
        return appVersionInfo == null ? -1 : appVersionInfo.getCurrentVersion();
    }

    public int getUpdateAvailableVersion(String packageName) {
        AppVersionInfo appVersionInfo = this.mAppUpdateInfoMap.get(packageName);
        return appVersionInfo == null ? -1 : appVersionInfo.getAvailableVersion();
    }

    /**
     * No record counts as NONE, not NOT_ON_DEVICE. Otherwise it delegates: current 5, mandatory 6,
     * available 7 gives MANDATORY; current 5, mandatory 4, available 7 gives SOFT; a forced flag
     * gives MANDATORY whatever the versions.
     */
    public AppVersionInfo.UpdateType isUpdateAvailable(String packageName) {
        AppVersionInfo appVersionInfo = this.mAppUpdateInfoMap.get(packageName);
        if(appVersionInfo == null) {
            Log.d("SilentUpdateAppManager", "appVersionInfo: null" + packageName);
            return AppVersionInfo.UpdateType.NONE;
        }
        Log.d("SilentUpdateAppManager", appVersionInfo.isUpdateAvailable() + " appVersionInfo: " + packageName);
        return appVersionInfo.isUpdateAvailable();
    }

    /**
     * Collects records for family packages other than the running one whose update type is
     * anything but NONE, NOT_ON_DEVICE included; a missing record reports NONE, so no null is
     * added.
     */
    public ArrayList<AppVersionInfo> getUpdateAvailableList() {
        ArrayList<AppVersionInfo> appVersionInfoArrayList = new ArrayList<>();
        for(String packageName : getUpdateList()) {
            if(!packageName.equalsIgnoreCase(this.mCurrentPackageName) && isUpdateAvailable(packageName) != AppVersionInfo.UpdateType.NONE) {
                Log.d("SilentUpdateAppManager", "getUpdateAvailableList: " + packageName);
                appVersionInfoArrayList.add(this.mAppUpdateInfoMap.get(packageName));
            }
        }
        return appVersionInfoArrayList;
    }

    /**
     * Unlike the setters above, does nothing when no record exists, so state is tracked only for
     * packages already registered.
     */
    public void setAppState(String packageName, AppVersionInfo.AppState state) {
        AppVersionInfo appVersionInfo = this.mAppUpdateInfoMap.get(packageName);
        if(appVersionInfo != null) {
            appVersionInfo.setAppState(state);
            this.mAppUpdateInfoMap.put(packageName, appVersionInfo);
        }
    }

    public AppVersionInfo.AppState getAppState(SilentUpdateAppInfo appInfo) {
        return getAppState(appInfo.getPackageName());
    }

    /**
     * A missing record reads as IDLE, which isSilentInstallInProcess treats as not busy.
     */
    public AppVersionInfo.AppState getAppState(String packageName) {
        AppVersionInfo appVersionInfo = this.mAppUpdateInfoMap.get(packageName);
        return appVersionInfo == null ? AppVersionInfo.AppState.IDLE : appVersionInfo.getAppState();
    }

    public AppUpdateListener getAppUpdateListener() {
        return this.mAppUpdateListener;
    }

    /**
     * Holds one listener; registering replaces the previous one.
     */
    public void registerAppUpdateListener(AppUpdateListener listener) {
        this.mAppUpdateListener = listener;
    }

    public void unregisterAppUpdateListener() {
        this.mAppUpdateListener = null;
    }

    /**
     * The current package comes first, then companion packages in enum declaration order. With a
     * non-dashboard current package and COREAPPS_AGENT of type 1, the list is the current package
     * followed by COREAPPS_AGENT's package.
     */
    public ArrayList<String> getUpdateList() {
        ArrayList<String> updateList = new ArrayList<>();
        SilentUpdateAppInfo[] silentUpdateAppList = SilentUpdateAppInfo.values();

        updateList.add(this.mCurrentPackageName);   // current package
        for(SilentUpdateAppInfo info : silentUpdateAppList) {
            // Written constant-first, so a null current name simply fails the comparison and falls
            // to the type check.
            if("com.samsung.android.familyshare.dashboard".equalsIgnoreCase(mCurrentPackageName)) {
                updateList.add(info.getPackageName());     // for dashboard, add all sub app packages
            } else if(info.getType() > 0) {
                updateList.add(info.getPackageName());     // otherwise, add sub app packages with positive type only
            }
        }

        return updateList;
    }

    /**
     * Returns true as soon as one counted companion package is in any state other than IDLE; the
     * running package itself is not checked, and the counting rule matches getUpdateList.
     */
    public boolean isSilentInstallInProcess() {
        SilentUpdateAppInfo[] silentUpdateAppList = SilentUpdateAppInfo.values();
        for(SilentUpdateAppInfo info : silentUpdateAppList) {
            if(mCurrentPackageName.equalsIgnoreCase("com.samsung.android.familyshare.dashboard")) {
                /* dashboard: any sub app counts */
                if(getAppState(info) != AppVersionInfo.AppState.IDLE) {
                    return true;
                }
            } else {
                /* other packages: only sub apps with positive type count */
                if (info.getType() > 0 && getAppState(info) != AppVersionInfo.AppState.IDLE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive membership test against getUpdateList, so the running package counts as
     * family too.
     */
    public boolean isFamilyPackage(String packageName) {
        for(String itemPackageName : getUpdateList()) {
            if(packageName.equalsIgnoreCase(itemPackageName)) {
                return true;
            }
        }
        return false;
    }
}
