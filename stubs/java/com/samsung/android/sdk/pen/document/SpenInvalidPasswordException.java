/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): thrown when a note file cannot be
 * opened (see SpenNoteDoc).
 */
package com.samsung.android.sdk.pen.document;

public class SpenInvalidPasswordException extends Exception {

    public SpenInvalidPasswordException(String message) {
        super(message);
    }
}
