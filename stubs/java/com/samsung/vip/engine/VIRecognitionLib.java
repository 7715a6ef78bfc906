/*
 * Stand-in for the equation recognition engine's base (its native library is not to be had
 * here): the strokes its subclasses collect, and the native calls, which answer as a library that
 * could not start: initialisation fails (-1) and recognition gives no result (null).
 */
package com.samsung.vip.engine;

import java.util.ArrayList;

public class VIRecognitionLib {

    protected final ArrayList<float[]> mXstrokeList = new ArrayList<float[]>();
    protected final ArrayList<float[]> mYstrokeList = new ArrayList<float[]>();
    protected boolean mbInitialized;

    protected int VIEQ_Init(String dataPath, int memorySize, int width, int height) {
        return -1;
    }

    protected int VIEQ_InitWithScreenInfo(String dataPath, int memorySize, int width, int height, int dpi) {
        return -1;
    }

    protected void VIEQ_Close() {
    }

    protected String VIEQ_Recog(int[] points, int pointCount) {
        return null;
    }
}
