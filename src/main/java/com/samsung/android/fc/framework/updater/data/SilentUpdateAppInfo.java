/*
 * Fixed catalogue of companion packages handled by silent update, each pairing a package name with
 * a type code and a display-name string resource; callers find an entry by package name through
 * create.
 */
package com.samsung.android.fc.framework.updater.data;

import com.samsung.android.familyshare.framework.R;

public enum SilentUpdateAppInfo {
    COREAPPS_AGENT("com.samsung.android.coreapps", 1, R.string.app_core_apps);

    private String packageName; // package name for checking
    private int type;           // app type, positive values are included for non-dashboard packages
    private int nameStringId;   // string resource id of the app name

    SilentUpdateAppInfo(String packageName, int type, int nameStringId) {
        this.packageName = packageName;
        this.type = type;
        this.nameStringId = nameStringId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getType() {
        return type;
    }

    public int getNameStringId() {
        return nameStringId;
    }

    /**
     * Scans every constant and returns the first whose package name matches ignoring case, or null
     * when none matches; a null argument matches nothing.
     */
    public static SilentUpdateAppInfo create(String packageName) {
        for(SilentUpdateAppInfo info : SilentUpdateAppInfo.values()) {
            if(info.getPackageName().equalsIgnoreCase(packageName)) {
                return info;
            }
        }

        return null;
    }
}
