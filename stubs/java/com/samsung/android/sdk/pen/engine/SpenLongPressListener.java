/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): told of a long press on the
 * surface, with the event in page coordinates.
 */
package com.samsung.android.sdk.pen.engine;

import android.view.MotionEvent;

public interface SpenLongPressListener {

    void onLongPressed(MotionEvent event);
}
