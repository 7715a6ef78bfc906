/*
 * Stand-in for the pen engine's signature model (its comparison is done by the native recognition
 * library, not to be had here). It keeps the registered signatures in memory, but has nothing to
 * compare a signature with them, so it verifies none.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.Verifier;

import java.util.ArrayList;
import java.util.List;

class NRRUserModel {

    /** As many as the plug-in keeps. */
    private static final int MINIMUM_REQUIRED_COUNT = 3;

    private final ArrayList<List<SpenObjectStroke>> mSignatures = new ArrayList<List<SpenObjectStroke>>();

    /** The model's folder; the stand-in keeps its signatures in memory only. */
    NRRUserModel(String directory) {
    }

    static int getMinimumRequiredCount() {
        return MINIMUM_REQUIRED_COUNT;
    }

    synchronized boolean addSignature(List<SpenObjectStroke> strokes) {
        if (strokes.isEmpty()) {
            return false;
        }
        mSignatures.add(new ArrayList<SpenObjectStroke>(strokes));
        return true;
    }

    synchronized int getSignaturesNumber() {
        return mSignatures.size();
    }

    synchronized void drop() {
        mSignatures.clear();
    }

    /** No recognition library: no signature is verified. */
    boolean verify(Verifier.StrictnessLevel level, List<SpenObjectStroke> strokes) {
        return false;
    }
}
