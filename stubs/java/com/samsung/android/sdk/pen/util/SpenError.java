/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): turns the engine's error numbers
 * into unchecked exceptions, 3 for an argument out of range and 7 for a missing one.
 */
package com.samsung.android.sdk.pen.util;

public class SpenError {

    public static void ThrowUncheckedException(int errno) {
        ThrowUncheckedException(errno, null);
    }

    public static void ThrowUncheckedException(int errno, String message) {
        String text = "error " + errno + (message == null ? "" : ":" + message);
        switch (errno) {
            case 3:
                throw new IllegalArgumentException(text);
            case 7:
                throw new NullPointerException(text);
            default:
                throw new RuntimeException(text);
        }
    }
}
