/*
 * Stand-in for an interpolator of the device maker's own Android build (not in the Android SDK):
 * a quintic ease-out, fast at first and slowing to the end.
 */
package android.view.animation.interpolator;

import android.view.animation.Interpolator;

public class QuintOut80 implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float rest = 1 - input;
        return 1 - rest * rest * rest * rest * rest;
    }
}
