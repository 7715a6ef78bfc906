/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the settings panels' colour and
 * string tables, taken by name from the engine's package (see SpenEngineResources); where it is
 * missing the tables are left as they are.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;

class SpenUtilTypedArray extends SpenEngineResources {

    SpenUtilTypedArray(Context context) {
        super(context);
    }

    /** Copies the engine's integer array of that name into array, as far as both go. */
    void setColorArray(int[] array, String name) {
        int id = id(name, "array");
        if (id != 0) {
            int[] colors = mResources.getIntArray(id);
            System.arraycopy(colors, 0, array, 0, Math.min(colors.length, array.length));
        }
    }

    void setStringArray(String[] array, String name) {
        int id = id(name, "array");
        if (id != 0) {
            String[] strings = mResources.getStringArray(id);
            System.arraycopy(strings, 0, array, 0, Math.min(strings.length, array.length));
        }
    }
}
