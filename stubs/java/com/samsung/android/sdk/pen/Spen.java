/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): its entry point. The stand-in runs
 * on any device, so initialisation always succeeds. The engine's own package (the one the doodle
 * sends to the app store) holds the engine's images and strings; the stand-in installs none.
 */
package com.samsung.android.sdk.pen;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spen {

    public static String getSpenPackageName() {
        return "com.samsung.android.sdk.spenv10";
    }

    public void initialize(Context context, int maxCacheSize, int initMode) throws SsdkUnsupportedException {
    }
}
