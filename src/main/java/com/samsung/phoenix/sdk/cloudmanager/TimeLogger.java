/*
 * Measures time elapsed since construction with SystemClock.elapsedRealtime and logs it at debug
 * level under the given tag, "PERF" by default.
 */
package com.samsung.phoenix.sdk.cloudmanager;

import android.os.SystemClock;
import android.util.Log;

class TimeLogger {
    public final static String TAG = "PERF";

    private String mLabel, mTag;
    private long mStart;

    TimeLogger(String label) {
        this(TAG, label);
    }

    TimeLogger(String tag, String label) {
        mTag = tag;
        mLabel = label;
        mStart = SystemClock.elapsedRealtime();
    }

    void log() {
        log(null);
    }

    void log(String s) {
        // With label "load", log("db") writes "load: db: 42 ms" and log() writes "load: 42 ms".
        s = s != null
            ? mLabel + ": " + s
            : mLabel;
        Log.d(mTag, String.format("%s: %d ms", s, getTimeMs()));
    }

    long getTimeMs() {
        return SystemClock.elapsedRealtime() - mStart;
    }
}
