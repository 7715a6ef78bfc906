/*
 * Writes debug log lines under the given tag with a fixed prefix and the name of the calling
 * method. Stack index 3 is taken as the caller's frame, so d must be called directly.
 */
package com.samsung.android.fc.doodle.common;

import android.util.Log;

public class SLog {

    private static final String LOG_PREFIX = "DOODLE: ";

    public static void d(String tag) {
        String callingMethod = Thread.currentThread().getStackTrace()[3].getMethodName();
        Log.d(tag, LOG_PREFIX + tag + ": " + callingMethod);
    }

    public static void d(String tag, String message) {
        String callingMethod = Thread.currentThread().getStackTrace()[3].getMethodName();
        Log.d(tag, LOG_PREFIX + tag + ": " + callingMethod + ": " + message);
    }

}
