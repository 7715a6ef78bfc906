/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): thrown when a note file cannot be
 * opened (see SpenNoteDoc).
 */
package com.samsung.android.sdk.pen.document;

public class SpenUnsupportedTypeException extends Exception {

    public SpenUnsupportedTypeException(String message) {
        super(message);
    }
}
