/*
 * Enumerates auto-download network modes, each tied to an integer code that match looks up.
 */
package com.samsung.android.fc.framework.model;

public enum AutoDownloadMode {
    WIFI_OR_DATA(1),
    WIFI_ONLY(2);

    private int type;

    private AutoDownloadMode(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static AutoDownloadMode match(int type) {
        for(AutoDownloadMode mode : values()) {
            if(mode.getType() == type) {
                return mode;
            }
        }
        // Any code other than 1 or 2, for example 0, yields WIFI_ONLY.
        return WIFI_ONLY;
    }
}
