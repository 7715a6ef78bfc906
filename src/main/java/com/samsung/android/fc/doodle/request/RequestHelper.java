/*
 * Turns the extras of an incoming intent into a RequestInfo, reading seven keys with fixed
 * defaults and logging most of the values it reads. It returns null when the intent or its extras
 * are absent, so callers must handle null. Otherwise every field is set: an empty string for a
 * missing text key, 0 for openMode and from, and -1 for displayType.
 */
package com.samsung.android.fc.doodle.request;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class RequestHelper {
    private final static String LOG_TAG = RequestHelper.class.getSimpleName();

    public static RequestInfo parseRequest(Intent intent) {
        RequestInfo requestInfo = null;

        if (intent == null) {
            return null;
        }

        // The do/while(false) lets the no-extras case break out to the single return with
        // requestInfo still null.
        do {
            Bundle b = intent.getExtras();
            if (b == null) {
                break;
            }

            // The object is created only once a Bundle exists, so an intent whose extras hold none
            // of these keys still yields a RequestInfo filled with defaults.
            requestInfo = new RequestInfo();

            String editFilePath = "";
            // Bundle.getString with a default also returns the default when the key maps to null,
            // so the string fields here are never null.
            editFilePath = b.getString("editFilePath", "");
            requestInfo.setBaseFile(editFilePath);

            String imgFilePath = "";
            imgFilePath = b.getString("imgFilePath", "");
            requestInfo.setImgFile(imgFilePath);

            int openMode = 0;
            openMode = b.getInt("openMode", 0);
            requestInfo.setOpenMode(openMode);

            int from = 0;
            from = b.getInt("from", 0);
            requestInfo.setEntryPoint(from);

            String outputDir = "";
            outputDir = b.getString("outputDir", "");
            requestInfo.setOutputDir(outputDir);

            String background = "";
            background = b.getString("background", "");
            requestInfo.setBackground(background);

            // -1 rather than 0 marks a missing displayType, so a caller can tell it apart from a
            // sent 0.
            int displayType = -1;
            displayType = b.getInt("displayType", -1);
            requestInfo.setDisplayType(displayType);
            
            Log.d(LOG_TAG, "======= Doodle Request Info ==============");
            Log.d(LOG_TAG, "baseFile : " + editFilePath);
            Log.d(LOG_TAG, "imageFile : " + imgFilePath);
            Log.d(LOG_TAG, "mode : " + openMode);
            Log.d(LOG_TAG, "from : " + from);
            Log.d(LOG_TAG, "outputDir : " + outputDir);
            Log.d(LOG_TAG, "displayType : " + displayType);
            Log.d(LOG_TAG, "==========================================");
        } while (false);

        return requestInfo;
    }
}
