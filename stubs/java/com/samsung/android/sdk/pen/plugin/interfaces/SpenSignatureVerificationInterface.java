/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): what the engine asks of a signature
 * verification plug-in: it is loaded and unloaded, learns signatures (register) and checks one
 * against them (request), answering the result listener.
 */
package com.samsung.android.sdk.pen.plugin.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;

import java.util.List;

public interface SpenSignatureVerificationInterface {

    interface ResultListener {
        void onResult(List<SpenObjectStroke> strokes, boolean verified);
    }

    void onLoad(Context context);

    void onUnload();

    void register(List<SpenObjectStroke> strokes);

    void request(List<SpenObjectStroke> strokes);

    int getMinimumRequiredCount();

    int getRegisteredCount();

    void unregisterAll();

    void setResultListener(ResultListener listener) throws Exception;

    long getNativeHandle();

    void setProperty(Bundle properties);

    void getProperty(Bundle properties);

    boolean unlock(String key);

    String getPrivateKeyHint();
}
