/*
 * Stand-in for the pen engine's loader of the native recognition library (not to be had here):
 * there is nothing to load.
 */
package com.samsung.android.sdk.pen.recognition.preload;

class NRRNativeInit {

    static void initialize() {
    }
}
