package com.samsung.android.fc.framework.updater.data;

/**
 * Update record for one package. Version numbers are integers, and -1 means not known or not
 * installed.
 */
public class AppVersionInfo {

    public enum UpdateType {
        NONE,           // Already latest version is installed on this device
        NOT_ON_DEVICE,  // Not yet installed on this device
        SOFT,           // Soft update available
        MANDATORY       // Mandatory update available
    }

    public enum AppState {
        IDLE,           // Idle state
        REQUESTING,     // Requesting update info
        DOWNLOADING,    // Downloading update
        INSTALLING      // Installing update
    }

    private String packageName;         // Package name
    private String currentVersionName;  // Current version name
    private String availableVersionName;// Latest available version name
    private int availableVersion;       // Latest available version in integer
    private int currentVersion;         // Current installed version in integer
    private int mandatoryVersion;       // Mandatory version in integer

    private Boolean isPermissionChanged;// Flag for permission is changed
    private Boolean isForcedUpdate;     // True to report a mandatory update regardless of versions
    private AppState appState;          // App state(idle/requesting..)

    /**
     * Every version starts at -1, so a new record reports NOT_ON_DEVICE until a current version is
     * set.
     */
    AppVersionInfo(String packageName) {
        this.packageName = packageName;
        this.mandatoryVersion = -1;
        this.currentVersion = -1;
        this.availableVersion = -1;
        this.isPermissionChanged = false;
        this.isForcedUpdate = false;
        this.appState = AppState.IDLE;
    }

    /**
     * The checks must stay in this order. With current 5, mandatory 7 and available 6 the result
     * is MANDATORY. With current 5, mandatory 7 and available 5 it is NONE. With current 5,
     * mandatory -1 and available 8 it is SOFT.
     */
    public UpdateType isUpdateAvailable() {
        // The forced flag wins even over NOT_ON_DEVICE. It must stay non-null because this test
        // unboxes it.
        if (this.isForcedUpdate) {
            /* Forced update is always treated as mandatory */
            return UpdateType.MANDATORY;
        }
        if (currentVersion < 0) {
            /* Not installed in this device */
            return UpdateType.NOT_ON_DEVICE;
        }
        // A mandatory version only counts when a newer version is also available to install.
        if (currentVersion < mandatoryVersion && currentVersion < availableVersion) {
            /* Mandatory update is available */
            return UpdateType.MANDATORY;
        }
        if (currentVersion < availableVersion) {
            /* Soft update is available */
            return UpdateType.SOFT;
        }
        return UpdateType.NONE;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public int getAvailableVersion() {
        return availableVersion;
    }

    public void setAvailableVersion(int availableVersion) {
        this.availableVersion = availableVersion;
    }

    public int getMandatoryVersion() {
        return mandatoryVersion;
    }

    public void setMandatoryVersion(int mandatoryVersion) {
        this.mandatoryVersion = mandatoryVersion;
    }

    public Boolean getIsPermissionChanged() {
        return isPermissionChanged;
    }

    public void setIsPermissionChanged(Boolean isPermissionChanged) {
        this.isPermissionChanged = isPermissionChanged;
    }

    public Boolean getIsForcedUpdate() {
        return isForcedUpdate;
    }

    public void setIsForcedUpdate(Boolean isForcedUpdate) {
        this.isForcedUpdate = isForcedUpdate;
    }

    public AppState getAppState() {
        return appState;
    }

    public void setAppState(AppState appState) {
        this.appState = appState;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns "" while unset. The current version name getter can still return null.
     */
    public String getAvailableVersionName() {
        return availableVersionName == null ? "" : availableVersionName;
    }

    public void setAvailableVersionName(String availableVersionName) {
        this.availableVersionName = availableVersionName;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public void setCurrentVersionName(String currentVersionName) {
        this.currentVersionName = currentVersionName;
    }

}
