/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): its entry point. The stand-in runs
 * on any device, so initialisation always succeeds.
 */
package com.samsung.android.sdk.pen;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spen {

    public void initialize(Context context, int maxCacheSize, int initMode) throws SsdkUnsupportedException {
    }
}
