package com.samsung.android.fc.framework.motion;

import android.view.MotionEvent;

/**
 * Contract for objects that are fed raw touch events through touchEvent and torn down with
 * release.
 */
public interface Gesture {
    void touchEvent(MotionEvent event);

    void release();
}
