/*
 * Enumerates display modes by integer code; match returns the mode for a code and ALWAYS_ON for
 * any unknown one, such as 3.
 */
package com.samsung.android.fc.framework.model;

public enum DisplayMode {
    ALWAYS_ON(0),
    PLUGGED_IN(1),
    OFF(2);

    private int type;
    private int string;

    private DisplayMode(int type) {
        this.type = type;
    }

    private DisplayMode(int type, int stringresource) {
        this.type = type;
        this.string = stringresource;
    }

    public int getType() {
        return type;
    }

    /**
     * Every constant uses the one-argument constructor, so this returns 0.
     */
    public int getStringResource() {
        return string;
    }

    public static DisplayMode match(int type) {
        for(DisplayMode mode : values()) {
            if(mode.getType() == type) {
                return mode;
            }
        }
        return ALWAYS_ON;
    }
}
