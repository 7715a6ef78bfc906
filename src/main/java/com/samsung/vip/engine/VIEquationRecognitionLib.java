/*
 * Passes handwritten strokes to a native equation recognizer. init returns the native status and
 * marks the instance initialized only when that status is 0. Callers add strokes as paired x and y
 * float arrays and then call recog. recog flattens the strokes into one int buffer, empties the
 * stroke lists, runs the native recognizer and returns the first candidate. Stroke handling, recog
 * and close are synchronized on the instance; the two init methods are not.
 */
package com.samsung.vip.engine;

import android.util.Log;

public class VIEquationRecognitionLib extends VIRecognitionLib{

    private static final String TAG = VIEquationRecognitionLib.class.getSimpleName();

    /**
     * Uses a fixed 1600 by 1200 screen size; a nonzero return leaves the instance uninitialized.
     */
    public int init(String dataPath) {
        int ret =  VIEQ_Init(dataPath, 307200, 1600, 1200);

        if (ret == 0) {
            mbInitialized = true;
        } else {
            mbInitialized = false;
        }

        return ret;
    }

    /**
     * Same as init(String), but passes the caller's screen width, height and dpi to the native
     * side.
     */
    public int init(String dataPath, int width, int height, int dpi) {
        int ret =  VIEQ_InitWithScreenInfo(dataPath, 307200, width, height, dpi);

        if (ret == 0) {
            mbInitialized = true;
        } else {
            mbInitialized = false;
        }

        return ret;
    }

    synchronized public void close() {
        // The flag is cleared first, so a later recog returns null without calling the native
        // recognizer.
        mbInitialized = false;
        VIEQ_Close();
    }

    synchronized public String recog() {

        int nStrokeSize = mXstrokeList.size();
        int nTotalPointSize = 0;
        // Counts point pairs: each stroke adds its points plus one terminator pair, then one final
        // pair ends the data. Example: strokes of 3 and 2 points give 4 + 3 + 1 = 8 pairs, which
        // is 16 ints.
        for(int i = 0; i < nStrokeSize; ++i) {
            int nPointSize = mXstrokeList.get(i).length;
            nTotalPointSize += nPointSize + 1;
        }
        nTotalPointSize += 1;

        int [] pPointData = new int[nTotalPointSize * 2];

        // Points are stored as x, y pairs; (65535, 0) ends a stroke, (65535, 65535) ends the data.
        int nPointIndex = 0;
        for(int i = 0; i < nStrokeSize; ++i) {
            int nPointSize = mXstrokeList.get(i).length;
            for(int j = 0; j < nPointSize; ++j) {
                pPointData[nPointIndex++] = (int)(mXstrokeList.get(i)[j]);
                // The y array is read with the x array's length, so each y stroke needs at least
                // as many entries as its x stroke.
                pPointData[nPointIndex++] = (int)(mYstrokeList.get(i)[j]);
            }

            pPointData[nPointIndex++] = 65535;
            pPointData[nPointIndex++] = 0;
        }

        pPointData[nPointIndex++] = 65535;
        pPointData[nPointIndex++] = 65535;

        // The strokes are cleared before the init check, so every call uses up the pending strokes
        // even when it returns null.
        mXstrokeList.clear();
        mYstrokeList.clear();

        if (mbInitialized == false) {
            return null;
        }

        String str = VIEQ_Recog(pPointData, nTotalPointSize);

        if (str == null) {
            Log.e(TAG, "Output result is null!");
            return null;
        } else if(mbInitialized == false) {
            return null;
        }

        // Returns an empty string when the output has no terminator at all.
        String [] lookupCand = totaltextsplit(str);
        if(lookupCand == null || lookupCand.length <= 0)
            return "";
        return lookupCand[0];
    }

    synchronized public void addStroke(float [] x, float [] y) {
        mXstrokeList.add(x);
        mYstrokeList.add(y);
    }

    synchronized public void clearStrokes() {
        mXstrokeList.clear();
        mYstrokeList.clear();
    }

    // Splits the raw result into candidates, each terminated by '\uffff'.
    private String [] totaltextsplit(String output)
    {
        int nOutputLen = output.length();

        int nNum = 0;
        for(int i = 0; i < nOutputLen; ++i) {
            if(output.charAt(i) == 65535)
                nNum++;
        }
        if(nNum == 0)
            return null;


        String [] rtn = new String[nNum];

        int nStartId = 0;
        int nIdx = 0;
        for(int i = 0; i < nOutputLen; ++i) {
            if(output.charAt(i) == 65535) {
                rtn[nIdx++] = output.substring(nStartId, i);
                nStartId = i + 1;
            }
        }

        return rtn;
    }
}
